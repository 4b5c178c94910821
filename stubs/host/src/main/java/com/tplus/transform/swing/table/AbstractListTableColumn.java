// Stand-in for the designer's class AbstractListTableColumn: a column of a ListTableModel, which
// reads and writes its cell of a row object.
package com.tplus.transform.swing.table;

public abstract class AbstractListTableColumn {
  private final String name;

  public AbstractListTableColumn(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract Object getValue(Object row);

  public abstract void setValue(Object row, Object value);
}
