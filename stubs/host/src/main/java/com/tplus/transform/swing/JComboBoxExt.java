// Stand-in for the designer's class JComboBoxExt.
package com.tplus.transform.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class JComboBoxExt extends JComboBox {
  private int minimumWidth, maximumWidth = Integer.MAX_VALUE;
  private Component completedEditor;

  public JComboBoxExt() {
  }

  public JComboBoxExt(Object[] items) {
    super(items);
  }

  public JComboBoxExt(ComboBoxModel model) {
    super(model);
  }

  /** The text of the editor when editable, else the selected item's text. */
  public String getSelectedText() {
    Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
    return item == null ? null : item.toString();
  }

  public void setMinimumWidth(int width) {
    minimumWidth = width;
  }

  public void setMaximumWidth(int width) {
    maximumWidth = width;
  }

  public Dimension getMinimumSize() {
    Dimension d = super.getMinimumSize();
    return new Dimension(Math.max(d.width, minimumWidth), d.height);
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    return new Dimension(Math.min(Math.max(d.width, minimumWidth), maximumWidth), d.height);
  }

  public Dimension getMaximumSize() {
    return new Dimension(maximumWidth, getPreferredSize().height);
  }

  /** Makes the items the combo's list, and completes what is typed with them. */
  public void installAutoComplete(Object[] items) {
    setModel(new DefaultComboBoxModel(items));
    if (completedEditor != getEditor().getEditorComponent()) {
      new AutoCompleteCombo(this, false);
      completedEditor = getEditor().getEditorComponent();
    }
  }
}
