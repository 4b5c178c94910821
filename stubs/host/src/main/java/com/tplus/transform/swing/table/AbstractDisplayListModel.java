// Stand-in for the designer's class AbstractDisplayListModel: a table model with a row per
// element of a list; subclasses give an element's cells.
package com.tplus.transform.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractDisplayListModel extends AbstractTableModel {
  private List displayList = new ArrayList();

  public List getDisplayList() {
    return displayList;
  }

  public void setDisplayList(List displayList) {
    this.displayList = displayList == null ? new ArrayList() : displayList;
    fireTableDataChanged();
  }

  public int getRowCount() {
    return displayList.size();
  }

  public Object getValueAt(int row, int column) {
    return getValueAt(displayList.get(row), column);
  }

  public void setValueAt(Object value, int row, int column) {
    setValueAt(displayList.get(row), value, column);
    fireTableRowsUpdated(row, row);
  }

  /** The element's value in the column. */
  public abstract Object getValueAt(Object element, int column);

  /** Sets the element's value in the column; nothing by default. */
  public void setValueAt(Object element, Object value, int column) {
  }

  /** The column that identifies an element. */
  protected int getDefaultColumn() {
    return 0;
  }
}
