// Stand-in for the designer's class CustomCellEditor: a table cell edited with any component,
// whose value a delegate moves in and out; a combo box has its own delegate.
package com.tplus.transform.swing.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CustomCellEditor extends AbstractCellEditor implements TableCellEditor {
  private final JComponent component;
  private final EditorDelegate delegate;
  private final int clickCountToStart;
  private boolean starting;

  public CustomCellEditor(JComponent component, EditorDelegate delegate) {
    this(component, delegate, 2);
  }

  /** Picking an item ends the edit; the text typed in an editable combo is its value. */
  public CustomCellEditor(final JComboBox combo) {
    this(combo, new EditorDelegate() {
      public void setValue(Object value) {
        combo.setSelectedItem(value);
      }

      public Object getCellEditorValue() {
        return combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
      }
    }, 1);
    combo.addActionListener(e -> {
      if (!starting) {
        stopCellEditing();
      }
    });
  }

  private CustomCellEditor(JComponent component, EditorDelegate delegate, int clickCountToStart) {
    this.component = component;
    this.delegate = delegate;
    this.clickCountToStart = clickCountToStart;
    delegate.editor = this;
  }

  public Component getComponent() {
    return component;
  }

  public boolean isCellEditable(EventObject e) {
    return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= clickCountToStart;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean selected,
      int row, int column) {
    starting = true;
    try {
      delegate.setValue(value);
    } finally {
      starting = false;
    }
    return component;
  }

  public Object getCellEditorValue() {
    return delegate.getCellEditorValue();
  }

  /** Moves a cell's value into the editor's component and back out. */
  public abstract static class EditorDelegate {
    private CustomCellEditor editor;

    /** The editor this delegate serves. */
    protected CustomCellEditor getDefaultCellEditor() {
      return editor;
    }

    public abstract void setValue(Object value);

    public abstract Object getCellEditorValue();
  }
}
