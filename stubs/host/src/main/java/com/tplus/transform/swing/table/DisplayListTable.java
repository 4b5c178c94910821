// Stand-in for the designer's class DisplayListTable: the table of a display list panel; an edit
// in progress is kept when the table loses focus.
package com.tplus.transform.swing.table;

public class DisplayListTable extends BaseTable {
}
