package com.tplus.transform.util.sql.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tplus.transform.util.sql.schema.Schema;
import com.tplus.transform.util.sql.schema.SchemaSQL;
import com.tplus.transform.util.sql.schema.SchemaXML;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the SQL tools rest on: statements of a script, errors, schemas, connection lists. */
public class SQLToolsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  StringWriter out = new StringWriter(), err = new StringWriter();

  @Test
  public void splitsAScriptIntoStatementsOutsideQuotesAndComments() {
    assertEquals(Arrays.asList("CREATE TABLE T (A VARCHAR(9))", "INSERT INTO T VALUES ('a;b')",
        "INSERT INTO \"T\" VALUES ('it''s --')", "SELECT *   FROM T"),
        ExecSQL.split("-- a comment; not a statement\nCREATE TABLE T (A VARCHAR(9));\n"
            + "INSERT INTO T VALUES ('a;b'); -- the first row\n"
            + "INSERT INTO \"T\" VALUES ('it''s --');;\n SELECT * /* all; */ FROM T"));
  }

  @Test
  public void runsEachStatementAndCountsTheFailedOnes() throws Exception {
    ExecSQL exec = execSQL("db");
    exec.executeScript("CREATE TABLE T (A VARCHAR(9)); INSERT INTO T VALUES ('a;b');"
        + "INSERT INTO MISSING VALUES (1); INSERT INTO T VALUES ('it''s');"
        + "SELEC 1; SELECT A AS LONG_NAME FROM T ORDER BY A");
    exec.exit();
    assertEquals(2, exec.getErrorCount());
    assertTrue(out.toString(), out.toString().contains("INSERT INTO T VALUES ('it''s')\n"
        + "Update count: 1\n"));
    assertTrue(out.toString(), out.toString().endsWith("LONG_NAME\na;b\nit's\n(2 row(s))\n"));
    assertTrue(err.toString(), err.toString().startsWith("Error: Table \"MISSING\" not found"));
  }

  @Test
  public void aSchemaGoesThroughItsFileToTheDDLOfEachDialect() throws Exception {
    Schema schema = new Schema("SHOP");
    Schema.Table table = new Schema.Table("ORDERS");
    table.getColumns().add(new Schema.Column("ID", "INTEGER", 0, 0, false));
    table.getColumns().add(new Schema.Column("CUSTOMER", "VARCHAR", 40, 0, false));
    table.getColumns().add(new Schema.Column("AMOUNT", "DECIMAL", 10, 2, true));
    table.getPrimaryKey().add("ID");
    schema.getTables().add(table);
    String file = new File(tmp.getRoot(), "shop.xml").getPath();
    new SchemaXML().write(schema, file);

    Schema read = new SchemaXML().read(file);
    assertEquals(ddl(schema, "H2"), ddl(read, "H2"));
    assertEquals("-- Schema SHOP for H2\nCREATE TABLE ORDERS (\n  ID INTEGER NOT NULL,\n"
        + "  CUSTOMER VARCHAR(40) NOT NULL,\n  AMOUNT DECIMAL(10,2),\n  PRIMARY KEY (ID)\n);\n\n",
        ddl(read, "H2"));
    assertTrue(ddl(read, "Oracle").contains("ID NUMBER(10) NOT NULL,\n"
        + "  CUSTOMER VARCHAR2(40) NOT NULL,\n  AMOUNT NUMBER(10,2),"));
    assertTrue(ddl(read, "PostgreSQL").contains("AMOUNT NUMERIC(10,2),"));

    ExecSQL exec = execSQL("shop");
    exec.executeSchemaFile(file);
    exec.executeScript("INSERT INTO ORDERS VALUES (1, 'Ann', 2.5); INSERT INTO ORDERS VALUES "
        + "(1, 'Bob', 1); INSERT INTO ORDERS (ID) VALUES (2)");
    exec.exit();
    assertEquals(err.toString(), 2, exec.getErrorCount());
    assertTrue(err.toString().contains("PRIMARY KEY"));
    assertTrue(err.toString().contains("NULL not allowed for column \"CUSTOMER\""));
  }

  @Test
  public void theConnectionListGoesThroughItsFile() throws Exception {
    String file = new File(tmp.getRoot(), "config/database/data-sources.xml").getPath();
    assertEquals(0, ConnectionInfoList.read(file).getConnectionNames().length);
    ConnectionInfoList list = new ConnectionInfoList();
    list.add(connection("first", "jdbc:h2:mem:first"));
    ConnectionInfo second = connection("second", "jdbc:h2:mem:second");
    second.setProperty("location", "seconddb");
    list.add(second);
    ConnectionInfoList.save(list, file);

    ConnectionInfoList read = ConnectionInfoList.read(file);
    assertArrayEquals(new String[] {"first", "second"}, read.getConnectionNames());
    assertEquals("jdbc:h2:mem:second", read.getConnectionInfo("second").getProperty("url"));
    assertEquals("seconddb", read.getConnectionInfo("second").getProperty("location"));
    assertEquals("", read.getConnectionInfo("first").getProperty("password"));
    assertEquals(null, read.getConnectionInfo("first").getProperty("location"));
  }

  String ddl(Schema schema, String dialect) {
    StringWriter sql = new StringWriter();
    new SchemaSQL().write(schema, new PrintWriter(sql), dialect, true);
    return sql.toString();
  }

  ExecSQL execSQL(String db) throws Exception {
    ExecSQL exec = new ExecSQL(connection(db, "jdbc:h2:" + new File(tmp.getRoot(), db)));
    exec.setOutputStream(new PrintWriter(out, true));
    exec.setErrorStream(new PrintWriter(err, true));
    return exec;
  }

  static ConnectionInfo connection(String name, String url) {
    ConnectionInfo info = new ConnectionInfo(name);
    info.setProperty("driver", "org.h2.Driver");
    info.setProperty("url", url);
    info.setProperty("user", "sa");
    info.setProperty("password", "");
    return info;
  }
}
