// Stand-in for the designer's class JComboBoxExt.
package com.tplus.transform.swing;

import javax.swing.JComboBox;

public class JComboBoxExt extends JComboBox {
  /** The text of the editor when editable, else the selected item's text. */
  public String getSelectedText() {
    Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
    return item == null ? null : item.toString();
  }
}
