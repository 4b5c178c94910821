// Stand-in for the designer's class JSplitPaneExt: a split pane with a thin divider.
package com.tplus.transform.swing;

import javax.swing.JSplitPane;

public class JSplitPaneExt extends JSplitPane {
  public JSplitPaneExt(int orientation) {
    this(orientation, false);
  }

  public JSplitPaneExt(int orientation, boolean continuousLayout) {
    super(orientation, continuousLayout);
    setDividerSize(5);
  }
}
