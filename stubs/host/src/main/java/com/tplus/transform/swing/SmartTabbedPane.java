// Stand-in for the designer's class SmartTabbedPane: a tabbed pane that finds the tab at a point.
package com.tplus.transform.swing;

import javax.swing.JTabbedPane;

public class SmartTabbedPane extends JTabbedPane {
  public SmartTabbedPane(int placement) {
    super(placement);
  }

  /** A small pane whose tabs wrap. */
  public static SmartTabbedPane createSmall(int placement) {
    return createSmall(placement, false);
  }

  /** A pane with a smaller tab font; scroll makes the tabs scroll rather than wrap. */
  public static SmartTabbedPane createSmall(int placement, boolean scroll) {
    SmartTabbedPane pane = new SmartTabbedPane(placement);
    pane.setFont(pane.getFont().deriveFont(pane.getFont().getSize2D() - 1));
    pane.setTabLayoutPolicy(scroll ? SCROLL_TAB_LAYOUT : WRAP_TAB_LAYOUT);
    return pane;
  }

  /** The index of the tab at the point, or -1. */
  public int getTabIndex(int x, int y) {
    return indexAtLocation(x, y);
  }
}
