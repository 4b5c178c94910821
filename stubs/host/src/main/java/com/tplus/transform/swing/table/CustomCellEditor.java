// Stand-in for the designer's class CustomCellEditor: a table cell edited with a combo box.
package com.tplus.transform.swing.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class CustomCellEditor extends DefaultCellEditor {
  public CustomCellEditor(JComboBox combo) {
    super(combo);
  }
}
