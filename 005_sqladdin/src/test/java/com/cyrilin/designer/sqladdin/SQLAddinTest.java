/*
 * Drives the SQL add-in's menu jobs through the designer's windows and checks what each one leaves
 * behind: a schema XML file read back with SchemaXML, a generated script, the Output window and
 * status bar, the console's result pane, and the saved connection list. setUp gives each test a
 * fresh designer on a copy of the example workspace, and tearDown closes its windows. Component
 * edits go through call, and the helpers find components by name. The tests poll with waitFor for
 * a file, status or text instead of reading right after a button press.
 */
package com.cyrilin.designer.sqladdin;

import static com.tplus.transform.design.app.DesignerDriver.call;
import static com.tplus.transform.design.app.DesignerDriver.dialog;
import static com.tplus.transform.design.app.DesignerDriver.find;
import static com.tplus.transform.design.app.DesignerDriver.findAll;
import static com.tplus.transform.design.app.DesignerDriver.press;
import static com.tplus.transform.design.app.DesignerDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tplus.transform.design.app.DesignerDriver;
import com.tplus.transform.util.sql.connection.ConnectionInfoList;
import com.tplus.transform.util.sql.schema.Schema;
import com.tplus.transform.util.sql.schema.SchemaXML;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The SQL add-in's jobs, as the designer stand-in runs them, on a new user's H2 database. */
public class SQLAddinTest {
  /**
   * The menu path to the add-in's entries; menu() puts it in front of each entry name.
   */
  static final String[] SQL_TOOLS = {"Tools", "SQL Tools"};

  /**
   * JUnit creates this folder before each test and deletes it afterwards, so workspaces, user
   * folders and H2 files never carry over between tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * work holds the copied workspace that tests write files into; user is the designer's user
   * folder, where sql() opens database/designerdb and the console test reads
   * config/database/data-sources.xml.
   */
  File work, user;
  DesignerDriver designer;

  @Before
  public void setUp() throws Exception {
    work = tmp.newFolder("workspace");
    user = tmp.newFolder("user");
    // The relative path is resolved against the working directory, so the test must run from the
    // module's folder.
    DesignerDriver.copy(new File("../stubs/example/workspace"), work);
    designer = DesignerDriver.start(new File(work, "example.car").getPath(), user);
  }

  @After
  public void tearDown() throws Exception {
    // Closing the windows means the next test's dialog lookups by title start with no dialogs
    // open.
    DesignerDriver.closeWindows();
  }

  @Test
  public void schemaGeneratorWritesTheSchemaOfTheChosenTables() throws Exception {
    // sql() splits on ";", so this runs two statements; OTHER exists so the single-table count
    // below proves that only the chosen table was written.
    sql("CREATE TABLE CUSTOMER (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40) NOT NULL,"
        + " BALANCE DECIMAL(10,2)); CREATE TABLE OTHER (X INT)");
    menu("Schema Generator");
    // The first dialog is accepted with its defaults and opens the table chooser.
    press(dialog("Schema Generator"), "OK");
    Dialog tables = dialog("Schema Generator - Tables");
    File file = new File(work, "customer.xml");
    call(() -> {
      // false means the list does not scroll to the selection.
      named(tables, JList.class, "tables").setSelectedValue("CUSTOMER", false);
      named(tables, JTextField.class, "schema").setText(file.getPath());
      return null;
    });
    press(tables, "OK");
    // Waiting for the closing tag keeps the reader from seeing a half-written file.
    waitForFile(file, "</schema>");

    Schema schema = new SchemaXML().read(file.getPath());
    assertEquals(1, schema.getTables().size());
    Schema.Table table = schema.getTables().get(0);
    assertEquals("CUSTOMER", table.getName());
    assertEquals("[ID]", table.getPrimaryKey().toString());
    // Each column comes from columns() as name, type, size, scale and nullable; for example,
    // BALANCE has no NOT NULL, so it ends in true.
    assertEquals("ID INTEGER 0 0 false, NAME VARCHAR 40 0 false, BALANCE DECIMAL 10 2 true",
        columns(table));
  }

  @Test
  public void sqlGeneratorWritesTheSchemasAsAScriptOfTheChosenDialect() throws Exception {
    write("a.xml", "<schema name='A'><table name='ITEM'><column name='ID' type='INTEGER' "
        + "nullable='false'/><column name='NAME' type='VARCHAR' size='40'/><primary-key>"
        + "<column name='ID'/></primary-key></table></schema>");
    write("b.xml", "<schema name='B'><table name='PRICE'><column name='AMOUNT' type='DECIMAL' "
        + "size='10' scale='2'/></table></schema>");
    // The schema files are passed in this order, and the next checks expect ITEM's table before
    // PRICE's.
    String oracle = generate("Oracle", "oracle.sql", "a.xml", "b.xml");
    assertTrue(oracle, oracle.contains("CREATE TABLE ITEM (\n  ID NUMBER(10) NOT NULL,\n"
        + "  NAME VARCHAR2(40),\n  PRIMARY KEY (ID)\n);"));
    assertTrue(oracle, oracle.indexOf("TABLE ITEM") < oracle.indexOf("TABLE PRICE"));
    assertTrue(oracle, oracle.contains("AMOUNT NUMBER(10,2)"));
    String postgres = generate("PostgreSQL", "postgres.sql", "b.xml");
    // This is an exact match: a header comment, the table, then a blank line, which is also the
    // text generate waits for.
    assertEquals("-- Schema B for PostgreSQL\nCREATE TABLE PRICE (\n  AMOUNT NUMERIC(10,2)\n);\n\n",
        postgres);
  }

  @Test
  public void executeSQLRunsTheCartridgeScriptAndASchemaFile() throws Exception {
    write("price.xml", "<schema name='B'><table name='PRICE'><column name='AMOUNT' "
        + "type='DECIMAL' size='10' scale='2'/></table></schema>");
    // With Example selected, the wizard proposes its example.sql, as the assertion in the next
    // block checks.
    designer.select("Example");
    menu("Execute SQL");
    Dialog wizard = dialog("Execute SQL");
    call(() -> {
      JTextField files = named(wizard, JTextField.class, "files");
      assertEquals(new File(work, "example.sql").getPath(), files.getText());
      // Files in this field are separated by ";".
      files.setText(files.getText() + ";" + new File(work, "price.xml"));
      return null;
    });
    press(wizard, "OK");
    waitForStatus("Executed without errors.");
    String out = designer.windowText("Output");
    assertTrue(out, out.contains("Executing " + new File(work, "price.xml")));
    assertTrue(out, out.contains("VALUES (1, 'First customer', 12.50)\nUpdate count: 1"));
    sql("INSERT INTO PRICE VALUES (3.25)");

    // run again, the table and its row are there already
    menu("Execute SQL");
    press(dialog("Execute SQL"), "OK");
    waitForStatus("2 error(s).");
    assertTrue(designer.windowText("Output").contains("Error: Table \"EXAMPLE_ORDER\" already"));
  }

  @Test
  public void sqlConsoleRunsTypedStatementsOnANewConnectionThatIsKept() throws Exception {
    menu("SQL Console");
    Dialog connection = dialog("Connection Information");
    press(connection, "New...");
    Dialog name = dialog("New Connection");
    call(() -> {
      find(name, JTextField.class).setText("testdb");
      return null;
    });
    press(name, "OK");
    // String.valueOf turns a null selection into "null", so the wait simply keeps polling until
    // testdb is chosen.
    waitFor("testdb chosen", () -> "testdb".equals(String.valueOf(
        named(connection, JComboBox.class, "connection").getSelectedItem())));
    // H2 creates this database file under the temporary root on the first connection.
    String url = "jdbc:h2:" + new File(tmp.getRoot(), "testdb");
    call(() -> {
      named(connection, JTextField.class, "driver").setText("org.h2.Driver");
      named(connection, JTextField.class, "url").setText(url);
      named(connection, JTextField.class, "user").setText("sa");
      return null;
    });
    press(connection, "OK");
    Dialog console = dialog("SQL Console - testdb");
    call(() -> {
      named(console, JTextComponent.class, "statements").setText("CREATE TABLE T (ID INT, "
          + "NAME VARCHAR(9));\nINSERT INTO T VALUES (7, 'seven');\nSELECT * FROM T;\nSELEC 1");
      return null;
    });
    press(console, "Execute");
    waitFor("results", () -> text(console).contains("Error: Syntax error"));
    // The NAME column lines up because 7 is padded to the width of the ID header.
    assertTrue(text(console), text(console).contains("ID | NAME\n7  | seven\n(1 row(s))"));

    ConnectionInfoList list = ConnectionInfoList.read(
        new File(user, "config/database/data-sources.xml").getPath());
    // The new connection is saved to the user's data-sources.xml after the default designerdb.
    assertArrayEquals(new String[] {"designerdb", "testdb"}, list.getConnectionNames());
    assertEquals(url, list.getConnectionInfo("testdb").getProperty("url"));
  }

  void menu(String entry) throws Exception {
    designer.menu(SQL_TOOLS[0], SQL_TOOLS[1], entry);
  }

  /** The script the SQL Generator writes for the dialect and the schema files. */
  String generate(String dialect, String script, String... schemas) throws Exception {
    StringBuilder files = new StringBuilder();
    for (String schema : schemas) {
      // The separator goes only between entries, so a.xml and b.xml become ".../a.xml;.../b.xml".
      files.append(files.length() > 0 ? ";" : "").append(new File(work, schema));
    }
    menu("SQL Generator");
    Dialog dialog = dialog("Schema2SQL");
    call(() -> {
      named(dialog, JComboBox.class, "dialect").setSelectedItem(dialect);
      named(dialog, JTextField.class, "schemas").setText(files.toString());
      named(dialog, JTextField.class, "script").setText(new File(work, script).getPath());
      return null;
    });
    press(dialog, "OK");
    // The wait for the dialog to close comes before reading the script file.
    waitFor("dialog closed", () -> !dialog.isShowing());
    return waitForFile(new File(work, script), "\n\n");
  }

  /** Runs the statements on the user's default connection (designerdb). */
  void sql(String statements) throws Exception {
    // This is the same H2 file the designer uses as its default connection, with user sa and an
    // empty password.
    try (Connection c = DriverManager.getConnection(
        "jdbc:h2:" + new File(user, "database/designerdb"), "sa", "");
        Statement s = c.createStatement()) {
      // The split is a plain one, so no statement may hold ";" inside a literal.
      for (String statement : statements.split(";")) {
        s.execute(statement);
      }
    }
  }

  static String columns(Schema.Table table) {
    StringBuilder sb = new StringBuilder();
    for (Schema.Column c : table.getColumns()) {
      sb.append(sb.length() > 0 ? ", " : "").append(c.getName() + " " + c.getType() + " "
          + c.getSize() + " " + c.getScale() + " " + c.isNullable());
    }
    return sb.toString();
  }

  /**
   * Returns the first component of the type whose getName equals name; an AssertionError names the
   * missing component rather than letting a null fail later.
   */
  static <T extends Component> T named(Container container, Class<T> type, String name) {
    for (T c : findAll(container, type)) {
      if (name.equals(c.getName())) {
        return c;
      }
    }
    throw new AssertionError("no " + type.getSimpleName() + " " + name);
  }

  static String text(Dialog console) {
    try {
      // Checked exceptions are wrapped so this can be used inside waitFor conditions.
      return call(() -> find(console, JTextPane.class).getText());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  void waitForStatus(String status) {
    // The condition cannot throw checked exceptions, so statusText failures are rethrown
    // unchecked.
    waitFor("status " + status, () -> {
      try {
        return designer.statusText().equals(status);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  /** The file's text, once it holds the given text. */
  static String waitForFile(File file, String text) throws Exception {
    waitFor(file + " holding " + text, () -> {
      try {
        // The exists check returns false until the job creates the file, rather than failing on a
        // missing file.
        return file.exists() && new String(Files.readAllBytes(file.toPath())).contains(text);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    // The file is read again after the wait, so the whole text is returned, including anything
    // written since the match.
    return new String(Files.readAllBytes(file.toPath()));
  }

  void write(String name, String text) throws Exception {
    // getBytes uses the platform's default charset, which is enough for the ASCII schemas written
    // here.
    Files.write(new File(work, name).toPath(), text.getBytes());
  }
}
