// Stand-in for the designer's class JComboBoxExt.
package com.tplus.transform.swing;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class JComboBoxExt extends JComboBox {
  public JComboBoxExt() {
  }

  public JComboBoxExt(Object[] items) {
    super(items);
  }

  public void setMaximumWidth(int width) {
    setMaximumSize(new Dimension(width, getMaximumSize().height));
  }

  public void setMinimumWidth(int width) {
    setMinimumSize(new Dimension(width, getMinimumSize().height));
  }

  /** The text of the editor when editable, else the selected item's text. */
  public String getSelectedText() {
    Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
    return item == null ? null : item.toString();
  }
}
