// Stand-in for the designer's class DataGenSpecUI: edits the field patterns of a data generation
// spec in a table.
package com.tplus.transform.design.datagen.ui;

import com.tplus.transform.design.datagen.DataGenSpec;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class DataGenSpecUI extends JPanel {
  private Map<String, String> patterns;
  private final List<String> paths = new ArrayList<String>();
  private final AbstractTableModel model = new AbstractTableModel() {
    public int getRowCount() {
      return paths.size();
    }

    public int getColumnCount() {
      return 2;
    }

    public String getColumnName(int column) {
      return column == 0 ? "Field" : "Pattern";
    }

    public Object getValueAt(int row, int column) {
      return column == 0 ? paths.get(row) : patterns.get(paths.get(row));
    }

    public boolean isCellEditable(int row, int column) {
      return column == 1;
    }

    public void setValueAt(Object value, int row, int column) {
      patterns.put(paths.get(row), String.valueOf(value));
    }
  };

  private final JTable table = new JTable(model);

  public DataGenSpecUI() {
    super(new BorderLayout());
    add(new JScrollPane(table));
  }

  /** The spec edited (in place). */
  public void setDesignElement(DataGenSpec spec) {
    patterns = spec.getPatterns();
    paths.clear();
    paths.addAll(patterns.keySet());
    model.fireTableDataChanged();
  }

  /** Keeps the pattern being typed, as the dialog closes. */
  void stopEditing() {
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
  }
}
