/*
 * Drives the simulator's test manager inside the designer. start copies the example workspace,
 * opens the Java/EJB simulator and shows its Tests window. The tests then build or add suites
 * through the suite tree's context menus, run them from a toolbar and read the Test Results panel.
 * The static helpers find dock actions, buttons, tree nodes and popup entries by their text and
 * click them later on the event queue, so the dialogs those clicks open can be handled from the
 * test thread. The last tests use TestSuite, TestSuiteXML and the deployed application's test
 * executor directly, to check file round trips, inheritance from a parent suite, comparison modes
 * and result summaries.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import static com.tplus.transform.design.app.DesignerDriver.call;
import static com.tplus.transform.design.app.DesignerDriver.dialog;
import static com.tplus.transform.design.app.DesignerDriver.find;
import static com.tplus.transform.design.app.DesignerDriver.findAll;
import static com.tplus.transform.design.app.DesignerDriver.menu;
import static com.tplus.transform.design.app.DesignerDriver.message;
import static com.tplus.transform.design.app.DesignerDriver.press;
import static com.tplus.transform.design.app.DesignerDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrilin.designer.simulator.addin.SimulatorFrameWithDesigner;
import com.cyrilin.designer.simulator.java.JavaSimulatorAddinTest;
import com.tplus.transform.design.app.DesignerDriver;
import com.tplus.transform.design.ui.diff.TextDiffPanel;
import com.cyrilin.designer.simulator.DeployedApplication;
import com.tplus.transform.io.Base64Binary;
import com.tplus.transform.swing.DockablePanel;
import com.tplus.transform.util.NoOpTaskDisplayer;
import com.tplus.transform.util.RawData;
import com.tplus.transform.util.test.AbstractTestItem;
import com.tplus.transform.util.test.ExecutionInfo;
import com.tplus.transform.util.test.ExecutionTime;
import com.tplus.transform.util.test.Parameter;
import com.tplus.transform.util.test.TestCase;
import com.tplus.transform.util.test.TestComparisonOptions;
import com.tplus.transform.util.test.TestComparisonOptions.ComparisonType;
import com.tplus.transform.util.test.TestExecutionOptions;
import com.tplus.transform.util.test.TestGroup;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestPropertiesHelper;
import com.tplus.transform.util.test.TestResult;
import com.tplus.transform.util.test.TestResults;
import com.tplus.transform.util.test.TestSuite;
import com.tplus.transform.util.test.TestSuiteXML;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Tests and Test Results windows of the simulator in the designer, on the example. */
public class TestManagerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Set by start(); the tests that never call it leave this and the fields below null.
   */
  File workspace;
  DesignerDriver designer;
  SimulatorFrameWithDesigner frame;
  TestSuiteUI tests;
  TestResultPanel results;

  @After
  public void tearDown() throws Exception {
    DesignerDriver.closeWindows();
  }

  /**
   * Opens the simulator on a copy of the example cartridge and shows the Tests window the way
   * tests begin behind the licence check: through the action of the simulator's dock panel.
   */
  void start() throws Exception {
    workspace = tmp.newFolder("workspace");
    DesignerDriver.copy(new File("../stubs/example/workspace"), workspace);
    designer = DesignerDriver.start(new File(workspace, "example.car").getPath(), tmp.newFolder());
    // The test-manager feature check is false in this run, so the Tests window must be reached
    // through the dock action.
    assertFalse(designer.app.check("volante.composer.test-manager"));
    frame = JavaSimulatorAddinTest.openSimulator(designer, "Java/EJB Active Element Simulator");
    tests = frame.getTestSuiteUI();
    results = frame.getSimulatorOutputPanel().getTestResultPanel();
    // The window is hidden at first, so the wait below shows that the action itself opened it.
    assertFalse(call(() -> tests.isShowing()));
    // Queued on the event thread, so this thread is not blocked while the window opens.
    SwingUtilities.invokeLater(() -> dockAction(frame, "Tests").actionPerformed(
        new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Tests")));
    waitFor("the Tests window", () -> tests.isShowing());
  }

  /** The action of the named window of a dock panel in the frame. */
  static Action dockAction(Container container, String name) {
    // Depth first: the container's own action, if it is a dock panel, then each child container in
    // order. The first match wins, and null means no match anywhere.
    Action action = container instanceof DockablePanel
        ? ((DockablePanel) container).getComponentAction(name) : null;
    // The loop stops as soon as a child returns an action.
    for (int i = 0; action == null && i < container.getComponentCount(); i++) {
      if (container.getComponent(i) instanceof Container) {
        action = dockAction((Container) container.getComponent(i), name);
      }
    }
    return action;
  }

  /** Adds the example's suite of orders through "Add Existing Test Suite ...". */
  void addOrders() throws Exception {
    chooseOrders();
    // The tree starts with no suites, so one entry means the chosen file was added.
    waitFor("the suite in the tree", () -> tests.testSuites.size() == 1);
  }

  /** Chooses the example's suite of orders in "Add Existing Test Suite ...". */
  void chooseOrders() throws Exception {
    chooseSuite(new File(workspace, "tests/orders.xml"));
  }

  /**
   * Opens the chooser from the All Tests node's context menu and approves the given file.
   */
  void chooseSuite(File suite) throws Exception {
    popup(tests.tree, "All Tests", "Add Existing Test Suite ...");
    Dialog chooser = dialog("Add Test Suite(s)");
    call(() -> {
      JFileChooser files = find(chooser, JFileChooser.class);
      files.setSelectedFiles(new File[] {suite});
      files.approveSelection();
      return null;
    });
  }

  /** Clicks Execute in the window's toolbar and waits for the summary of the whole run. */
  String execute(Container window) throws Exception {
    // The label is emptied first, so the wait below cannot match the summary of an earlier run.
    call(() -> {
      results.resultSummaryLabel.setText("");
      return null;
    });
    click(window, "Execute");
    // The run has ended when no task is current and the label again names All Tests.
    waitFor("the run to end", () -> results.getCurrentTask() == null
        && results.resultSummaryLabel.getText().contains("All Tests"));
    // The HTML tags are stripped, so "<b>Tests run</b>" reads as "Tests run".
    return call(() -> results.resultSummaryLabel.getText().replaceAll("<[^>]*>", ""));
  }

  /** The count of the suite file's top items; -1 while it cannot be read. */
  static int items(File suite) {
    // A missing, partly written or broken file gives -1, so waitFor keeps polling instead of
    // failing.
    try {
      return TestSuiteXML.read(suite.getPath()).getTestItems().size();
    } catch (Exception e) {
      return -1;
    }
  }

  /** Clicks the button of the named action (its text is hidden when it has an icon). */
  static void click(Container container, String action) throws Exception {
    // Matches on the action's NAME because icon buttons show no text; the first match is used, and
    // none raises an AssertionError.
    AbstractButton button = call(() -> {
      for (AbstractButton b : findAll(container, AbstractButton.class)) {
        if (b.getAction() != null && action.equals(b.getAction().getValue(Action.NAME))) {
          return b;
        }
      }
      throw new AssertionError("no action " + action);
    });
    // The click is queued with no pressed delay, so a modal dialog it opens does not block this
    // thread.
    SwingUtilities.invokeLater(() -> button.doClick(0));
  }

  /** Selects the node labelled so, as a click does. */
  static TreePath select(JTree tree, String label) throws Exception {
    return call(() -> {
      // getRowCount is read again on each pass and grows as rows expand, so nested nodes are
      // expanded and reached too.
      for (int row = 0; row < tree.getRowCount(); row++) {
        tree.expandRow(row);
      }
      for (int row = 0; row < tree.getRowCount(); row++) {
        TreePath path = tree.getPathForRow(row);
        // The first row in display order whose label contains the text is selected, so a label
        // must be distinct enough to hit the intended node first.
        if (String.valueOf(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject())
            .contains(label)) {
          tree.setSelectionPath(path);
          return path;
        }
      }
      throw new AssertionError("no node " + label);
    });
  }

  /** Right-clicks the node and clicks the entry at the path of its context menu. */
  static void popup(JTree tree, String node, String... entry) throws Exception {
    TreePath path = select(tree, node);
    JMenuItem item = call(() -> {
      Rectangle r = tree.getPathBounds(path);
      // A right-button press marked as a popup trigger, 2 pixels inside the node's bounds, goes
      // straight to the tree so it shows its context menu.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0,
          InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
      Component[] items = null;
      // The showing popup's items are taken and the popup is hidden, so a later call does not find
      // it still open. If no popup shows, items stays null and the search below fails.
      for (Window w : Window.getWindows()) {
        for (JPopupMenu menu : findAll(w, JPopupMenu.class)) {
          if (menu.isShowing()) {
            items = menu.getComponents();
            menu.setVisible(false);
          }
        }
      }
      JMenuItem found = null;
      // Each name searches one menu level, and the last match at a level wins. A JMenu match moves
      // the search into its submenu, so ("Non-functional Tests", "Profile") reaches Profile.
      for (String name : entry) {
        for (Component c : items) {
          if (c instanceof JMenuItem && name.equals(((JMenuItem) c).getText())) {
            found = (JMenuItem) c;
          }
        }
        items = found instanceof JMenu ? ((JMenu) found).getMenuComponents() : items;
      }
      return found;
    });
    // Queued like click(), so a dialog opened by the entry can be handled by the caller.
    SwingUtilities.invokeLater(() -> item.doClick(0));
  }

  @Test
  public void createsASuiteFillsItFromTheSimulatorAndEditsIt() throws Exception {
    start();
    // The new suite is expected to be saved as testsuite.xml in the workspace.
    popup(tests.tree, "All Tests", "New Test Suite ...");
    Dialog newSuite = dialog("New Test Suite");
    find(newSuite, TestSuiteInfoPanel.class).nameField.setText("Customers");
    press(newSuite, "OK");
    File file = new File(workspace, "testsuite.xml");
    waitFor("the suite file", () -> file.exists());

    call(() -> {
      // The simulator's entity, operations and input are set, since "Add Test Case (from
      // Simulator)" takes its values from them.
      frame.setSelectedEntity("Customer");
      frame.setSelectedAction(Arrays.asList("parse", "process:Capitals"));
      frame.setInput(0, "<Customer><id>3</id><name>ann</name><address><city>Paris</city>"
          + "</address></Customer>", "text");
      return null;
    });
    popup(tests.tree, "Customers", "Add Test Case (from Simulator) ...");
    Dialog add = dialog("Add Test Case");
    find(add, TestCaseInfoPanel.class).nameField.setText("ann");
    press(add, "OK");
    // One top item in the file means the case was saved.
    waitFor("the case saved", () -> items(file) == 1);
    TestCase ann = (TestCase) TestSuiteXML.read(file.getPath()).getItem("ann");
    assertEquals("Customer", ann.getTestEntity());
    assertEquals(Arrays.asList("parse", "process:Capitals"), ann.getOperations());

    // typed into the hybrid editor, the input is bytes and the case keeps them in Base64
    String typed = "<Customer><id>3</id><name>ann</name></Customer>";
    // The case's first parameter is replaced in memory by Base64 bytes, and the simulator input is
    // changed, so opening the case must bring back the typed bytes.
    call(() -> {
      ((TestCase) tests.testSuites.get(0).getItem("ann")).getParameters()
          .set(0, new Parameter(Base64Binary.fromBinary(typed.getBytes()), "binary"));
      frame.setInput(0, "<Customer/>", "text");
      return null;
    });
    popup(tests.tree, "ann", "Open (in Simulator)");
    waitFor("the case's input", () -> {
      try {
        return call(() -> {
          // The restored input may hold a byte array or another object, so both are compared as
          // strings.
          Object data = ((RawData) frame.getInputParameters().values().iterator().next()).getData();
          return new String(data instanceof byte[] ? (byte[]) data : data.toString().getBytes());
        }).equals(typed);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });

    popup(tests.tree, "ann", "Edit");
    Dialog edit = dialog("Edit Test Case");
    find(edit, TestCaseInfoPanel.class).tagsField.setText("smoke, customer");
    press(edit, "OK");
    popup(tests.tree, "Customers", "Add Group ...");
    Dialog group = dialog("New Test Group");
    find(group, TestGroupPanel.class).nameField.setText("Others");
    press(group, "OK");
    waitFor("the group saved", () -> items(file) == 2);
    TestSuite saved = TestSuiteXML.read(file.getPath());
    // The tags text is split at commas and trimmed: "smoke, customer" gives [smoke, customer].
    assertEquals(Arrays.asList("smoke", "customer"), ((TestCase) saved.getItem("ann")).getTags());
    // The new group follows the existing case in the suite's order.
    assertEquals("[ann, Others]", saved.getTestItems().toString());

    popup(tests.tree, "Others", "Delete");
    press(dialog("Confirm Delete"), "Yes");
    waitFor("the group deleted", () -> items(file) == 1);

    // a suite file added again is refused, and once deleted it stays out after a redeploy
    chooseOrders();
    // Orders joins Customers, giving two suites, so the second add of the same file must be
    // refused.
    waitFor("the suite in the tree", () -> tests.testSuites.size() == 2);
    chooseOrders();
    Dialog refused = dialog("Error");
    assertTrue(message(refused).startsWith("Test suite file is already added to the project."));
    press(refused, "OK");
    File broken = new File(workspace, "tests/broken.xml");
    // A truncated XML file that cannot be read as a suite.
    Files.write(broken.toPath(), "<testsuite".getBytes());
    chooseSuite(broken);
    Dialog unread = dialog("Error");
    assertEquals("Error reading test suite " + broken, message(unread));
    press(unread, "OK");
    popup(tests.tree, "Orders", "Delete");
    press(dialog("Confirm Delete"), "Yes");
    waitFor("the suite deleted", () -> tests.testSuites.size() == 1);
    // After the redeploy the tree is rebuilt; the deleted Orders suite must not come back,
    // although its file still exists.
    menu(frame.getJMenuBar(), "Tools", "Redeploy");
    waitFor("redeployed", () -> frame.getSimulator().isDeployed());
    assertEquals("[Customers]", call(() -> tests.testSuites.toString()));
  }

  @Test
  public void executesShowsTheDifferenceAndAcceptsTheOutput() throws Exception {
    start();
    addOrders();
    String summary = execute(tests);
    // On the first run order7's output differs from its expected file while order42 passes.
    assertTrue(summary, summary.contains("Tests run : 2, Failed : 1, Error : 0"));

    select(results.tree, "order7");
    TestCaseResultDisplayPanel order7 = results.resultPanel.testCaseResultDisplayPanel;
    TextDiffPanel diff = call(() -> find(order7, TextDiffPanel.class));
    waitFor("the difference", () -> diff.hasDiffs());
    // Copies order7's actual output into its expected file, named after the suite, case and a
    // Default suffix.
    click(results, "Copy Output to Expected");
    File expected = new File(workspace, "tests/expected/Orders/order7-Default.xml");
    waitFor("the expected output", () -> expected.exists());
    assertTrue(new String(Files.readAllBytes(expected.toPath())).contains("<name>BOB</name>"));

    // Execute in the results panel reruns everything, and the copied output now makes order7 pass.
    summary = execute(results);
    assertTrue(summary, summary.contains("Tests run : 2, Failed : 0, Error : 0"));
  }

  @Test
  public void writesAndOpensAReport() throws Exception {
    start();
    addOrders();
    execute(tests);
    select(results.tree, "Orders");
    // Export asks for report settings; the report is written to the chosen folder and opened in a
    // frame whose title ends with index.html.
    click(results, "Export");
    Dialog settings = dialog("Report Settings");
    File report = new File(tmp.getRoot(), "report");
    call(() -> {
      find(settings, TestReportPanel.class).dirTextField.setText(report.getPath());
      return null;
    });
    press(settings, "OK");
    waitFor("the report opened", () -> {
      for (Frame f : Frame.getFrames()) {
        if (f.isShowing() && f.getTitle().endsWith("index.html")) {
          return true;
        }
      }
      return false;
    });
    String page = new String(Files.readAllBytes(new File(report, "junit-noframes.html").toPath()));
    // The single-page report lists order7 with its failure text.
    assertTrue(page, page.contains("order7") && page.contains("Differs from expected"));
  }

  @Test
  public void profilesATestCase() throws Exception {
    start();
    addOrders();
    // The profile entry sits in a submenu of the case's context menu, and its timings go to the
    // simulator's error text area.
    popup(tests.tree, "order42", "Non-functional Tests", "Profile");
    waitFor("the timings", () -> {
      try {
        return call(() -> frame.getSimulatorOutputPanel().getErrorTextArea().getText())
            .contains("order42: 1000 runs on 1 thread(s)");
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  public void sortsModulesFirstThenByNameAndAcceptsProcessOperations() throws Exception {
    // No designer is needed; the tree is built via call so Swing objects are made the way the
    // other tests make them.
    TestSuitesTree tree = call(TestSuitesTree::new);
    for (Object child : new Object[] {"C", "a", new ModuleComponent(null, "N"), "B",
        new ModuleComponent(null, "m")}) {
      tree.getRoot().add(new DefaultMutableTreeNode(child));
    }
    tree.sort(tree.getRoot(), false);
    // Modules come first and the rest follow, each group sorted by name regardless of case: m and
    // N, then a, B and C.
    assertEquals("[m, N, a, B, C]", Collections.list(tree.getRoot().children()).toString());
    // process and validate take a name after a colon; transform is not an accepted operation.
    assertTrue(TestExecutionInfoPanel.validateOperations("parse, process:Capitals, validate:Named"));
    assertFalse(TestExecutionInfoPanel.validateOperations("parse, transform"));
  }

  @Test
  public void suiteFileKeepsWhatTheWindowsEditAndCasesInheritIt() throws Exception {
    // A parent suite file and a suite in its own folder, with no designer running.
    File base = tmp.newFile("base.xml"), file = new File(tmp.newFolder("suites"), "suite.xml");
    TestSuite parent = new TestSuite(base.getPath());
    parent.setName("Base");
    parent.setTestEntity("OrderToCustomer");
    parent.addContextProperty("region", "EU");
    parent.addContextProperty("currency", "EUR");
    // Text comparison with one mask, set only on the parent; the case below must still see the
    // mask.
    parent.getTestComparisonOptions().setComparisonType(ComparisonType.Text);
    parent.getTestComparisonOptions().getTextComparisonOption().getMasks().add("<id>\\d+</id>");
    TestSuiteXML.write(parent, base.getPath());

    TestSuite suite = new TestSuite(file.getPath());
    suite.setName("Orders");
    suite.setModule("shop.orders");
    // A relative root directory resolves against the suite file's folder, giving suites/data.
    suite.setRootDirectory("data");
    suite.setParentTestSuite(TestSuiteXML.read(base.getPath()));
    suite.setTags("nightly");
    suite.setOutputDirectory("out/${testsuite}");
    suite.addParameter("default.xml", "file");
    // A parameter with a null type, which the case inherits by position.
    suite.addParameter("10", null);
    ExecutionInfo before = new ExecutionInfo(suite);
    before.setExecutionTime(ExecutionTime.BeforeSuite);
    before.setTestEntity("Customer");
    before.setOperations("parse, persist");
    suite.getExecutionInfos().add(before);
    TestGroup group = new TestGroup("Paid");
    group.setOperations("parse, validate");
    group.setDescription("Orders paid for");
    suite.add(group);
    TestCase testCase = new TestCase();
    testCase.setName("order7");
    // An empty entity means none is set here, so the lookup goes on up: the group and the suite
    // set none, and the parent gives OrderToCustomer.
    testCase.setTestEntity("");
    testCase.setSkip(true);
    testCase.addParameter("order7.xml", "file");
    // The "inherit" parameter takes the suite's value at the same position: order7.xml, then 10
    // from the suite, then the bytes 1,2 as Base64 AQI=.
    testCase.addParameter("", "inherit");
    testCase.addParameter(Base64Binary.fromBinary(new byte[] {1, 2}), "binary");
    testCase.addContextProperty("region", "US");
    testCase.getTestComparisonOptions().getCustomComparisonOption().setFlowName("Compare");
    group.add(testCase);
    TestSuiteXML.write(suite, file.getPath());
    String written = new String(Files.readAllBytes(file.toPath()));
    // Reading and writing again must give the same bytes, so every field set above survives a
    // round trip.
    TestSuiteXML.write(TestSuiteXML.read(file.getPath()), file.getPath());
    assertEquals(written, new String(Files.readAllBytes(file.toPath())));

    TestSuite read = TestSuiteXML.read(file.getPath());
    TestCase order7 = (TestCase) ((TestGroup) read.getItem("Paid")).getItem("order7");
    assertEquals("shop.orders", read.getModule());
    assertEquals(ExecutionTime.BeforeSuite, read.getExecutionInfos().get(0).getExecutionTime());
    assertTrue(order7.isSkip());
    assertEquals("Compare",
        order7.getTestComparisonOptions().getCustomComparisonOption().getFlowName());
    assertEquals("OrderToCustomer", TestPropertiesHelper.getTestEntity(order7));
    assertEquals(Arrays.asList("parse", "validate"), TestPropertiesHelper.getOperations(order7));
    assertEquals(new File(file.getParentFile(), "data").getPath(),
        TestPropertiesHelper.getAbsoluteRootDirectory(order7));
    String parameters = "";
    for (Object p : TestPropertiesHelper.getParameters(order7)) {
      parameters += ((Parameter) p).getValue() + " ";
    }
    assertEquals("order7.xml 10 AQI= ", parameters);
    // The case's own region=US replaces the parent's EU, while currency=EUR is inherited.
    assertEquals("{region=US, currency=EUR}", AbstractTestItem.getContextPropertiesAsMap(
        TestPropertiesHelper.getContextProperties(order7)).toString());
    assertEquals("[<id>\\d+</id>]", TestPropertiesHelper.getTestComparisonOptions(order7)
        .getTextComparisonOption().getMasks().toString());
  }

  @Test
  public void comparesEachWayAndSummarisesTheRuns() throws Exception {
    start();
    File dir = new File(workspace, "tests");
    String order42 = new String(Files.readAllBytes(
        new File(dir, "expected/Orders/order42-Default.xml").toPath()));
    TestSuite suite = new TestSuite(new File(dir, "rules.xml").getPath());
    suite.setName("Rules");
    suite.setTestEntity("OrderToCustomer");
    suite.setExpectedOutputDirectory("rules");
    // Expected files are named by this pattern, so case "same" compares with rules/same.xml.
    suite.setOutputFilePattern("${name}.${ext}");
    new File(dir, "rules").mkdir();
    String[][] cases = { // name, comparison (masks; B binary; C custom), expected output
        {"same", "", order42}, {"masked", "<id>\\d+</id>", order42.replace("42", "41")},
        {"binary", "B", order42.replace("\n", "\r\n")}, {"missing", "", null},
        {"custom", "C", order42}, {"broken", "", order42}, {"skipped", "", null},
        {"untagged", "", null}};
    for (String[] c : cases) {
      TestCase testCase = new TestCase();
      testCase.setName(c[0]);
      // none.xml does not exist, so the broken case cannot run and ends in Error instead of
      // Failed.
      testCase.addParameter(c[0].equals("broken") ? "none.xml" : "order42.xml", "file");
      TestComparisonOptions options = testCase.getTestComparisonOptions();
      options.setComparisonType(c[1].equals("B") ? ComparisonType.Binary
          : c[1].equals("C") ? ComparisonType.Custom : ComparisonType.Text);
      // The flow name is set on every case but matters only where the comparison type is Custom.
      options.getCustomComparisonOption().setFlowName("PlaceOrder");
      if (c[1].startsWith("<")) {
        options.getTextComparisonOption().getMasks().add(c[1]);
      }
      testCase.setSkip(c[0].equals("skipped"));
      // With "rules" as the included tag, the untagged case is skipped like the explicitly skipped
      // one.
      testCase.setTags(c[0].equals("untagged") ? "" : "rules");
      if (c[2] != null) {
        Files.write(new File(dir, "rules/" + c[0] + ".xml").toPath(), c[2].getBytes());
      }
      suite.add(testCase);
    }
    TestExecutionOptions options = new TestExecutionOptions();
    options.setIncludeTags("rules");
    TestResults results = run(suite, options);
    String statuses = "";
    for (String[] c : cases) {
      statuses += c[0] + "=" + results.getResult(suite.getItem(c[0])).getStatus() + " ";
    }
    // masked passes because its 42-to-41 difference is covered by the id mask. binary fails on the
    // CRLF line ends, missing has no expected file, and custom fails under the PlaceOrder flow.
    assertEquals("same=Success masked=Success binary=Failed missing=Failed custom=Failed "
        + "broken=Error skipped=Skipped untagged=Skipped ", statuses);
    // Skipped cases count as run: 8 in total, of which 3 failed, 1 errored and 2 were skipped.
    assertEquals("Tests run: 8, Failed: 3, Error: 1, Skipped: 2",
        results.prepareSummary().toBriefString());

    // With its expected file written, the missing case alone is rerun, and the merge replaces its
    // result, so Failed drops from 3 to 2.
    Files.write(new File(dir, "rules/missing.xml").toPath(), order42.getBytes());
    results.merge(run((TestCase) suite.getItem("missing"), options));
    assertEquals("Tests run: 8, Failed: 2, Error: 1, Skipped: 2",
        results.prepareSummary(suite).toBriefString());
    // One errored case makes the whole suite's status Error.
    assertEquals(TestResult.Status.Error, results.getTestStatus(suite));
    results.removeTestSuite(suite);
    // After the suite is removed, the summary counts no test cases at all.
    assertEquals(0, results.prepareSummary().getTestCases());
  }

  /**
   * Runs the item through the deployed simulator application as a client, without a progress
   * display; start() must have deployed it first.
   */
  TestResults run(TestItem item, TestExecutionOptions options) throws Exception {
    DeployedApplication application = frame.getSimulator().getDeployedApplication();
    com.tplus.transform.util.test.TestExecutor executor = application.createTestExecutor();
    executor.setTestExecutionOptions(options);
    executor.setTestItem(item);
    return (TestResults) application.runAsClient(executor, new NoOpTaskDisplayer());
  }
}
