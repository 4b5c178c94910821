// Stand-in for the designer's class SchemaSQL: the DDL of a schema (CREATE TABLE statements) in
// one of a few SQL dialects, which differ in their type names.
package com.tplus.transform.util.sql.schema;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchemaSQL {
  /** The dialects; H2's type names are the standard ones, used for any other database. */
  public static final String[] DIALECTS = {"H2", "PostgreSQL", "MySQL", "Oracle"};

  /** Per JDBC type, its name in each dialect; "#" stands for the size (and scale). */
  private static final String[][] TYPES = {
    {"CHAR", "CHAR(#)", "CHAR(#)", "CHAR(#)", "CHAR(#)"},
    {"VARCHAR", "VARCHAR(#)", "VARCHAR(#)", "VARCHAR(#)", "VARCHAR2(#)"},
    {"TINYINT", "TINYINT", "SMALLINT", "TINYINT", "NUMBER(3)"},
    {"SMALLINT", "SMALLINT", "SMALLINT", "SMALLINT", "NUMBER(5)"},
    {"INTEGER", "INTEGER", "INTEGER", "INT", "NUMBER(10)"},
    {"BIGINT", "BIGINT", "BIGINT", "BIGINT", "NUMBER(19)"},
    {"DECIMAL", "DECIMAL(#)", "NUMERIC(#)", "DECIMAL(#)", "NUMBER(#)"},
    {"NUMERIC", "NUMERIC(#)", "NUMERIC(#)", "DECIMAL(#)", "NUMBER(#)"},
    {"REAL", "REAL", "REAL", "FLOAT", "BINARY_FLOAT"},
    {"FLOAT", "DOUBLE PRECISION", "DOUBLE PRECISION", "DOUBLE", "BINARY_DOUBLE"},
    {"DOUBLE", "DOUBLE PRECISION", "DOUBLE PRECISION", "DOUBLE", "BINARY_DOUBLE"},
    {"BOOLEAN", "BOOLEAN", "BOOLEAN", "BOOLEAN", "NUMBER(1)"},
    {"DATE", "DATE", "DATE", "DATE", "DATE"},
    {"TIME", "TIME", "TIME", "TIME", "DATE"},
    {"TIMESTAMP", "TIMESTAMP", "TIMESTAMP", "DATETIME", "TIMESTAMP"},
    {"CLOB", "CLOB", "TEXT", "LONGTEXT", "CLOB"},
    {"BLOB", "BLOB", "BYTEA", "LONGBLOB", "BLOB"},
    {"VARBINARY", "VARBINARY(#)", "BYTEA", "VARBINARY(#)", "RAW(#)"},
  };

  /** Writes the schema's statements, each ended by ";" when terminate is true. */
  public void write(Schema schema, PrintWriter out, String dialect, boolean terminate) {
    out.println("-- Schema " + schema.getName() + " for " + dialect);
    for (String statement : getStatements(schema, dialect)) {
      out.println(terminate ? statement + ";" : statement);
      out.println();
    }
  }

  /** One CREATE TABLE statement a table. */
  public List<String> getStatements(Schema schema, String dialect) {
    int d = Arrays.asList(DIALECTS).indexOf(dialect) + 1;
    if (d == 0) {
      throw new IllegalArgumentException("Unknown SQL dialect " + dialect);
    }
    List<String> statements = new ArrayList<String>();
    for (Schema.Table table : schema.getTables()) {
      List<String> parts = new ArrayList<String>();
      for (Schema.Column column : table.getColumns()) {
        parts.add(column.getName() + " " + type(column, d)
            + (column.isNullable() ? "" : " NOT NULL"));
      }
      if (!table.getPrimaryKey().isEmpty()) {
        parts.add("PRIMARY KEY (" + String.join(", ", table.getPrimaryKey()) + ")");
      }
      statements.add("CREATE TABLE " + table.getName() + " (\n  " + String.join(",\n  ", parts)
          + "\n)");
    }
    return statements;
  }

  /** The dialect of a database, from its product name. */
  public static String getDialect(String productName) {
    for (String dialect : DIALECTS) {
      if (productName.toLowerCase().contains(dialect.toLowerCase())) {
        return dialect;
      }
    }
    return DIALECTS[0];
  }

  /** Whether the type's SQL takes a size, such as VARCHAR(40). */
  public static boolean hasSize(String type) {
    String[] names = names(type);
    return names != null && names[1].contains("#");
  }

  /** The column's type in the dialect; an unknown type is written as it is named. */
  private static String type(Schema.Column column, int dialect) {
    String[] names = names(column.getType());
    String name = names != null ? names[dialect] : column.getType() + "(#)";
    String size = column.getSize() <= 0 ? null
        : column.getScale() > 0 ? column.getSize() + "," + column.getScale()
        : String.valueOf(column.getSize());
    return size == null ? name.replace("(#)", "") : name.replace("#", size);
  }

  private static String[] names(String type) {
    for (String[] names : TYPES) {
      if (names[0].equalsIgnoreCase(type)) {
        return names;
      }
    }
    return null;
  }
}
