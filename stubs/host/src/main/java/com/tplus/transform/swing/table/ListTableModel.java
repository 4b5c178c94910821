// Stand-in for the designer's class ListTableModel: a table over a list of objects, one row each,
// with a row number column before the columns added.
package com.tplus.transform.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ListTableModel extends AbstractTableModel {
  private final List<AbstractListTableColumn> columns = new ArrayList<AbstractListTableColumn>();
  private List list = new ArrayList();

  /** The object of a new row. */
  protected Object createNewItem() {
    return null;
  }

  public void addColumn(AbstractListTableColumn column) {
    columns.add(column);
    fireTableStructureChanged();
  }

  /** The list edited in place. */
  public void setList(List list) {
    this.list = list;
    fireTableDataChanged();
  }

  public void addNewItem() {
    list.add(createNewItem());
    fireTableRowsInserted(list.size() - 1, list.size() - 1);
  }

  public void removeItem(int row) {
    list.remove(row);
    fireTableRowsDeleted(row, row);
  }

  public int getRowCount() {
    return list.size();
  }

  public int getColumnCount() {
    return columns.size() + 1;
  }

  public String getColumnName(int column) {
    return column == 0 ? "#" : columns.get(column - 1).getName();
  }

  public boolean isCellEditable(int row, int column) {
    return column > 0;
  }

  public Object getValueAt(int row, int column) {
    return column == 0 ? Integer.valueOf(row + 1) : columns.get(column - 1).getValue(list.get(row));
  }

  public void setValueAt(Object value, int row, int column) {
    columns.get(column - 1).setValue(list.get(row), value);
    fireTableCellUpdated(row, column);
  }
}
