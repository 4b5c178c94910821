/*
 * Tests of the simulator frame's Tools menu, driven through the designer opened on the example
 * project. Before each test a fresh user folder is made, the designer starts with it and the
 * project simulator opens; after each test all windows are closed. Helpers submit the PlaceOrder
 * flow, redeploy, fill the query panel, read the status bar, count rows in the H2 databases kept
 * under the user folder, and fetch web pages. Component access goes through DesignerDriver.call,
 * and get wraps its checked exceptions in IllegalStateException so that reads can sit inside
 * waitFor conditions.
 */
package com.cyrilin.designer.simulator.java;

import static com.cyrilin.designer.simulator.java.standalone.JavaSimulatorAppTest.ORDER;
import static com.tplus.transform.design.app.DesignerDriver.call;
import static com.tplus.transform.design.app.DesignerDriver.dialog;
import static com.tplus.transform.design.app.DesignerDriver.find;
import static com.tplus.transform.design.app.DesignerDriver.findAll;
import static com.tplus.transform.design.app.DesignerDriver.menu;
import static com.tplus.transform.design.app.DesignerDriver.message;
import static com.tplus.transform.design.app.DesignerDriver.press;
import static com.tplus.transform.design.app.DesignerDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrilin.designer.simulator.JDataTextArea;
import com.cyrilin.designer.simulator.addin.SimulatorFrameWithDesigner;
import com.cyrilin.designer.simulator.java.query.QueryPanel;
import com.tplus.transform.design.app.DesignerDriver;
import com.tplus.transform.swing.JComboBoxExt;
import com.tplus.transform.swing.JStatusBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Tools of the simulator the designer opens on the example project. */
public class DesignerFrameToolsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  DesignerDriver designer;
  SimulatorFrameWithDesigner frame;
  /**
   * The designer's user folder: tests edit its config files and open the databases under its
   * database subfolder.
   */
  File user;

  @Before
  public void setUp() throws Exception {
    // The rule gives each test its own temporary folder, so every test starts with fresh config
    // and databases.
    user = tmp.newFolder("user");
    designer = DesignerDriver.start(JavaSimulatorAddinTest.WORKSPACE + "/example.prj", user);
    frame = JavaSimulatorAddinTest.openSimulator(designer, "Java/EJB Project Simulator");
  }

  @After
  public void tearDown() throws Exception {
    DesignerDriver.closeWindows();
  }

  @Test
  public void queryTabFindsAndDeletesWhatARunPersisted() throws Exception {
    // A customer must be stored by a run before there is anything to query or delete.
    submitOrder();
    QueryPanel query = call(() -> find(frame.getContentPane(), QueryPanel.class));
    // Entity Customer, query ByName, parameter ANN; the stored name is in capitals because the
    // run's output holds ANN.
    runQuery(query, "ByName", "ANN", "Execute");
    String found = waitForOutput(query, "selected");
    // One submit stores one customer, so the count line must read exactly 1.
    assertTrue(found, found.contains("<name>ANN</name>")
        && found.endsWith("\n1 object(s) selected"));

    // the parameters are parsed by their type: an Integer must be a number
    runQuery(query, "NewerThan", "forty", "Execute");
    // A bad parameter is reported in a modal dialog, which must be dismissed before the panel
    // takes the next press.
    assertEquals("Incorrect value 'forty' for type 'Integer'", message(dialog("Incorrect Value")));
    press(dialog("Incorrect Value"), "OK");
    runQuery(query, "NewerThan", "41", "Delete");
    assertEquals("1 object(s) deleted", waitForOutput(query, "deleted"));
    // NewerThan 0 now selecting nothing shows that the delete removed the only stored customer.
    runQuery(query, "NewerThan", "0", "Execute");
    assertEquals("No objects selected", waitForOutput(query, "selected"));
  }

  @Test
  public void defaultResourceAndMappingChooseTheDatabaseOfTheNextDeploy() throws Exception {
    File sources = new File(user, "config/simulator/data-sources.xml");
    // Adds an H2 connection named other by rewriting the closing tag of data-sources.xml; its
    // location otherdb matches the file that url("otherdb") opens.
    Files.write(sources.toPath(), new String(Files.readAllBytes(sources.toPath()), "UTF-8")
        .replace("</data-sources>", "<connection name='other'><property name='driver' "
            + "value='org.h2.Driver'/><property name='url' value='" + url("otherdb") + "'/>"
            + "<property name='user' value='sa'/><property name='password' value=''/>"
            + "<property name='location' value='otherdb'/></connection></data-sources>")
        .getBytes("UTF-8"));
    menu(frame.getJMenuBar(), "Tools", "Default Resource");
    Dialog choice = dialog("Default Resource");
    call(() -> {
      // The combo offers locations, so the item is otherdb and not the connection name other.
      find(choice, JComboBox.class).setSelectedItem("otherdb");
      return null;
    });
    press(choice, "OK");
    // The default resource is only used by the next deploy, so the order goes to otherdb only
    // after this redeploy.
    redeploy();
    submitOrder();
    assertEquals(1, customers("otherdb"));

    menu(frame.getJMenuBar(), "Tools", "Resource Mapping");
    Dialog mapping = dialog("Resource Reference Mapping");
    JTable table = find(mapping, JTable.class);
    // Row 0 maps the resource reference transformdb to the default chosen above.
    assertEquals(Arrays.asList("transformdb", "otherdb"),
        call(() -> Arrays.asList(table.getValueAt(0, 0), table.getValueAt(0, 1))));
    // The target column is edited through a combo box, and its items are the targets the dialog
    // offers.
    JComboBox offered = (JComboBox) ((DefaultCellEditor) table.getColumnModel().getColumn(1)
        .getCellEditor()).getComponent();
    assertEquals(Arrays.asList("simulatordb", "otherdb"), call(() -> Arrays.asList(
        offered.getItemAt(0), offered.getItemAt(1))));
    call(() -> {
      table.setValueAt("simulatordb", 0, 1);
      return null;
    });
    press(mapping, "OK");
    assertEquals("You need to redeploy for the mapping to take effect.",
        message(dialog("Message")));
    press(dialog("Message"), "OK");
    redeploy();
    submitOrder();
    // After remapping, the new customer lands in simulatordb while otherdb keeps the one from the
    // earlier run.
    assertEquals(1, customers("simulatordb"));
    assertEquals(1, customers("otherdb"));

    // Exiting writes the chosen default into designer.cfg under the Simulator section.
    designer.exit();
    assertTrue(new String(Files.readAllBytes(new File(user, "config/designer.cfg").toPath()),
        "UTF-8").contains("[Simulator]\nDefaultResource=otherdb\n"));
  }

  @Test
  public void createSchemaRunsTheCartridgeScriptOnTheSimulatorDatabase() throws Exception {
    // With Example selected, the wizard's files field is prefilled with the workspace's
    // example.sql.
    designer.select("Example");
    menu(frame.getJMenuBar(), "Tools", "Create Schema");
    Dialog wizard = dialog("Execute SQL");
    assertEquals(new File(JavaSimulatorAddinTest.WORKSPACE, "example.sql").getPath(),
        call(() -> named(wizard, JTextField.class, "files").getText()));
    press(wizard, "OK");
    waitFor("the script run", () -> "Executed without errors.".equals(status()));
    assertEquals(1, count("simulatordb", "EXAMPLE_ORDER"));

    // run again, the script fails on what it made, and the errors are counted
    menu(frame.getJMenuBar(), "Tools", "Create Schema");
    press(dialog("Execute SQL"), "OK");
    // The second run fails on the objects the first run created, and the status bar reports the
    // count of failures.
    waitFor("the errors counted", () -> "2 error(s).".equals(status()));
  }

  @Test
  public void deployAsWebAppServesAPageThatRunsTheCartridge() throws Exception {
    menu(frame.getJMenuBar(), "Tools", "Deploy as WebApp");
    Dialog open = dialog("Open URL");
    String page = call(() -> find(open, JTextField.class).getText());
    press(open, "OK");
    // The address is on localhost port 8070 and ends in a number after the project's name.
    assertTrue(page, page.matches("http://localhost:8070/ExampleProjectwebapp\\d+"));
    assertTrue(http(page, null).contains("<option>OrderXML</option>"));
    // Posting the form to the page path runs the OrderXML message; the XML result comes back
    // HTML-escaped.
    String result = http(page + "/", "message=OrderXML&input=" + URLEncoder.encode(ORDER,
        "UTF-8"));
    assertTrue(result, result.contains("&lt;customer&gt;ann&lt;/customer&gt;"));
  }

  /** Runs the flow PlaceOrder on the order, and waits for its output. */
  void submitOrder() throws Exception {
    // Clearing first keeps the wait below from matching the output of an earlier run.
    menu(frame.getJMenuBar(), "Edit", "Clear Output");
    call(() -> {
      frame.setSelectedEntity("PlaceOrder");
      frame.setInput(0, ORDER, "text");
      frame.setInput(1, "10", "text");
      return null;
    });
    menu(frame.getJMenuBar(), "Tools", "Submit");
    // Both conditions are needed: the task must have ended and its Default output must hold the
    // processed name.
    waitFor("the run to end", () -> get(() -> !frame.isTaskRunning()
        && String.valueOf(frame.getOutputData("Default")).contains("<name>ANN</name>")));
  }

  void redeploy() throws Exception {
    menu(frame.getJMenuBar(), "Tools", "Redeploy");
    // Redeploying is finished once the simulator reports deployed and the entity selector is
    // filled again.
    waitFor("redeployed", () -> get(() -> frame.getSimulator().isDeployed())
        && JavaSimulatorAddinTest.entities(frame).size() > 0);
  }

  static void runQuery(QueryPanel query, String name, String value, String button)
      throws Exception {
    call(() -> {
      // The first combo chooses the entity and the second its query; row 0, column 2 of the table
      // takes the parameter value.
      findAll(query, JComboBoxExt.class).get(0).setSelectedItem("Customer");
      findAll(query, JComboBoxExt.class).get(1).setSelectedItem(name);
      find(query, JTable.class).setValueAt(value, 0, 2);
      return null;
    });
    press(query, button);
  }

  String status() {
    // The first label in the status bar holds the status text.
    return get(() -> find(find(frame, JStatusBar.class), JLabel.class).getText());
  }

  String url(String database) {
    // AUTO_SERVER=TRUE lets this connection open the database file while another process holds it
    // open.
    return "jdbc:h2:" + user + "/database/" + database + ";AUTO_SERVER=TRUE";
  }

  int customers(String database) throws Exception {
    return count(database, "CUSTOMERS");
  }

  int count(String database, String table) throws Exception {
    try (Connection c = DriverManager.getConnection(url(database), "sa", "")) {
      // COUNT(*) returns a single row, so one next() reaches it.
      ResultSet rows = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
      rows.next();
      return rows.getInt(1);
    }
  }

  /** The page at the address, after posting the form data when it is not null. */
  static String http(String address, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
    // Enabling output and writing the body turns the request into a POST; with no form it stays a
    // GET.
    if (form != null) {
      c.setDoOutput(true);
      c.getOutputStream().write(form.getBytes("UTF-8"));
    }
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), "UTF-8");
    }
  }

  static <T extends Component> T named(Container container, Class<T> type, String name) {
    // Throws NoSuchElementException when no component of the type has the name.
    return findAll(container, type).stream().filter(c -> name.equals(c.getName())).findFirst()
        .get();
  }

  static String waitForOutput(QueryPanel query, String text) {
    // Waits for the text to appear, then reads the area again to return all of it.
    waitFor("the query output", () -> get(() -> find(query, JDataTextArea.class).getText()
        .contains(text)));
    return get(() -> find(query, JDataTextArea.class).getText());
  }

  /**
   * Turns call's checked exception into an unchecked one so it can be used inside lambdas that may
   * not throw.
   */
  static <T> T get(Callable<T> callable) {
    try {
      return call(callable);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
