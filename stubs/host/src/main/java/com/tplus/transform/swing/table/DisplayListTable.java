// Stand-in for the designer's class DisplayListTable: the table of a display list panel; an edit
// in progress is kept when the table loses focus.
package com.tplus.transform.swing.table;

import javax.swing.JTable;

public class DisplayListTable extends JTable {
  public DisplayListTable() {
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }
}
