// Stand-in for the designer's class BaseTable: the designer's tables, which commit an edit when
// they lose the focus.
package com.tplus.transform.swing.table;

import javax.swing.JTable;

public class BaseTable extends JTable {
  public BaseTable() {
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    setFillsViewportHeight(true);
  }
}
