// Stand-in for the designer's class ExecSQL: runs SQL scripts and schema files on a connection,
// writing what each statement gives to the output writer and each failure to the error writer.
package com.tplus.transform.util.sql.connection;

import com.tplus.transform.util.sql.schema.SchemaSQL;
import com.tplus.transform.util.sql.schema.SchemaXML;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ExecSQL {
  private final Connection connection;
  private PrintWriter out = new PrintWriter(System.out, true);
  private PrintWriter err = new PrintWriter(System.err, true);
  private int errorCount;

  /** Opens the connection. */
  public ExecSQL(ConnectionInfo info) throws Exception {
    connection = info.connect();
  }

  public void setOutputStream(PrintWriter out) {
    this.out = out;
  }

  public void setErrorStream(PrintWriter err) {
    this.err = err;
  }

  /** Runs each statement of the SQL file. */
  public void executeSQLFile(String file) throws IOException {
    out.println("Executing " + file);
    executeScript(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
  }

  /** Runs the DDL of the schema file, in the dialect of the connection's database. */
  public void executeSchemaFile(String file) throws Exception {
    out.println("Executing " + file);
    String dialect = SchemaSQL.getDialect(connection.getMetaData().getDatabaseProductName());
    for (String statement : new SchemaSQL().getStatements(new SchemaXML().read(file), dialect)) {
      execute(statement);
    }
  }

  /** Runs each statement of the script, as split by split(). */
  public void executeScript(String script) {
    for (String statement : split(script)) {
      execute(statement);
    }
  }

  /** The failed statements so far. */
  public int getErrorCount() {
    return errorCount;
  }

  /** Closes the connection. */
  public void exit() throws SQLException {
    connection.close();
  }

  /**
   * The statements of a script: the text between the semicolons outside quotes, without its line
   * and block comments; blank ones are left out.
   */
  static List<String> split(String script) {
    List<String> statements = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    char quote = 0;
    for (int i = 0; i < script.length(); i++) {
      char c = script.charAt(i);
      if (quote != 0) {
        current.append(c);
        quote = c == quote ? 0 : quote;
      } else if (c == '\'' || c == '"') {
        current.append(c);
        quote = c;
      } else if (script.startsWith("--", i)) {
        int end = script.indexOf('\n', i);
        i = (end < 0 ? script.length() : end) - 1;
      } else if (script.startsWith("/*", i)) {
        int end = script.indexOf("*/", i + 2);
        i = end < 0 ? script.length() : end + 1;
        current.append(' ');
      } else if (c == ';') {
        add(statements, current);
      } else {
        current.append(c);
      }
    }
    add(statements, current);
    return statements;
  }

  private static void add(List<String> statements, StringBuilder statement) {
    String text = statement.toString().trim();
    if (text.length() > 0) {
      statements.add(text);
    }
    statement.setLength(0);
  }

  /** Runs one statement as given; a failure is written and counted. */
  private void execute(String sql) {
    out.println(sql);
    try {
      Statement statement = connection.createStatement();
      try {
        boolean isResultSet = statement.execute(sql);
        while (isResultSet || statement.getUpdateCount() >= 0) {
          if (isResultSet) {
            print(statement.getResultSet());
          } else {
            out.println("Update count: " + statement.getUpdateCount());
          }
          isResultSet = statement.getMoreResults();
        }
      } finally {
        statement.close();
      }
    } catch (SQLException e) {
      errorCount++;
      err.println("Error: " + e.getMessage());
    }
  }

  /** The result set as a table of text columns, then its row count. */
  private void print(ResultSet rs) throws SQLException {
    ResultSetMetaData meta = rs.getMetaData();
    List<String[]> rows = new ArrayList<String[]>();
    String[] labels = new String[meta.getColumnCount()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = meta.getColumnLabel(i + 1);
    }
    rows.add(labels);
    while (rs.next()) {
      String[] row = new String[labels.length];
      for (int i = 0; i < row.length; i++) {
        row[i] = String.valueOf(rs.getObject(i + 1));
      }
      rows.add(row);
    }
    rs.close();
    int[] widths = new int[labels.length];
    for (String[] row : rows) {
      for (int i = 0; i < row.length; i++) {
        widths[i] = Math.max(widths[i], row[i].length());
      }
    }
    for (String[] row : rows) {
      StringBuilder line = new StringBuilder();
      for (int i = 0; i < row.length; i++) {
        line.append(i > 0 ? " | " : "").append(row[i]);
        for (int pad = row[i].length(); pad < widths[i]; pad++) {
          line.append(' ');
        }
      }
      out.println(line.toString().trim());
    }
    out.println("(" + (rows.size() - 1) + " row(s))");
  }
}
