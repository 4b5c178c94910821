// Stand-in for the designer's class AbstractDisplayListPanel: a scrolled table showing a list,
// a row per element, through the table and model that subclasses create.
package com.tplus.transform.swing.table;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class AbstractDisplayListPanel extends JPanel {
  private final DisplayListTable table;
  private final AbstractDisplayListModel model;

  public AbstractDisplayListPanel() {
    super(new BorderLayout());
    table = createTable();
    model = createModel();
    table.setModel(model);
    add(new JScrollPane(table), BorderLayout.CENTER);
    initTable();
  }

  protected DisplayListTable createTable() {
    return new DisplayListTable();
  }

  protected abstract AbstractDisplayListModel createModel();

  /** Sets up the table once it has its model. */
  protected void initTable() {
  }

  public DisplayListTable getDisplayListTable() {
    return table;
  }

  /** Shows the list, with the given element (if any) selected. */
  public void setDisplayList(List list, Object selected) {
    model.setDisplayList(list);
    int row = list == null ? -1 : list.indexOf(selected);
    if (selected != null && row >= 0) {
      table.setRowSelectionInterval(row, row);
    }
  }

  /** Redraws after the list changed. */
  public void displayListChanged() {
    model.fireTableDataChanged();
  }

  public Object getTableRowElement(int row) {
    return model.getDisplayList().get(row);
  }

  /** The element of the selected row, or null. */
  public Object getSelectedElement() {
    int row = table.getSelectedRow();
    return row < 0 ? null : getTableRowElement(row);
  }
}
