// Stand-in for the designer's class DataFormatInstanceUI: a form for one record of a message, its
// values by field name (the stand-in lists the record's fields as a table of texts).
package com.tplus.transform.design.ui.format;

import com.tplus.transform.swing.JVDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class DataFormatInstanceUI extends JPanel {
  private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Field", "Value"},
      0) {
    public boolean isCellEditable(int row, int column) {
      return column == 1;
    }
  };
  private final JTable table = new JTable(model);

  /** The message's format and its validation rules (not used here). */
  public DataFormatInstanceUI(Object format, Object validationRules) {
    super(new BorderLayout());
    add(new JScrollPane(table));
  }

  public void setData(Map record) {
    model.setRowCount(0);
    for (Object o : record.entrySet()) {
      Map.Entry e = (Map.Entry) o;
      model.addRow(new Object[] {e.getKey(), e.getValue()});
    }
  }

  public Map getData() {
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
    Map record = new LinkedHashMap();
    for (int i = 0; i < model.getRowCount(); i++) {
      record.put(model.getValueAt(i, 0), model.getValueAt(i, 1));
    }
    return record;
  }

  /** Shows the form in a modal dialog and returns it once closed. */
  public JVDialog showInDialog(Component owner, String title) {
    Frame frame = owner instanceof Frame ? (Frame) owner
        : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, owner);
    JVDialog dialog = new JVDialog(frame, title, true, this);
    dialog.setVisible(true);
    return dialog;
  }
}
