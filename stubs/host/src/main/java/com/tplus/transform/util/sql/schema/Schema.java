// Stand-in for the designer's class Schema: a database schema, its tables with their columns
// (name, type, size, scale, nullability) and primary keys.
package com.tplus.transform.util.sql.schema;

import java.util.ArrayList;
import java.util.List;

public class Schema {
  private final String name;
  private final List<Table> tables = new ArrayList<Table>();

  public Schema(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public List<Table> getTables() {
    return tables;
  }

  public static class Table {
    private final String name;
    private final List<Column> columns = new ArrayList<Column>();
    private final List<String> primaryKey = new ArrayList<String>();

    public Table(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public List<Column> getColumns() {
      return columns;
    }

    /** The names of the primary key's columns, in key order; empty when there is none. */
    public List<String> getPrimaryKey() {
      return primaryKey;
    }
  }

  /** A column; its type is a JDBC type name (VARCHAR, INTEGER, ...), size and scale 0 if none. */
  public static class Column {
    private final String name, type;
    private final int size, scale;
    private final boolean nullable;

    public Column(String name, String type, int size, int scale, boolean nullable) {
      this.name = name;
      this.type = type;
      this.size = size;
      this.scale = scale;
      this.nullable = nullable;
    }

    public String getName() {
      return name;
    }

    public String getType() {
      return type;
    }

    public int getSize() {
      return size;
    }

    public int getScale() {
      return scale;
    }

    public boolean isNullable() {
      return nullable;
    }
  }
}
