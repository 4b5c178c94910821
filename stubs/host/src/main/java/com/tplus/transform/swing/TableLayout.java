// Stand-in for the designer's class TableLayout: the same layout as the open-source TableLayout.
package com.tplus.transform.swing;

public class TableLayout extends info.clearthought.layout.TableLayout {
  public TableLayout(double[][] size) {
    super(size);
  }
}
