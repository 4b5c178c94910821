/*
 * Tests of the simulator add-in inside the designer, started on the example project or cartridge.
 * Each test starts the designer with a new user folder, opens a simulator frame through a toolbar
 * action, and waits until the frame's entity selector is filled. Helpers fill the frame's inputs,
 * run Submit or Debug, and poll the output, the trace or the debug window's status until the run
 * is over. Buttons are found inside DesignerDriver.call but clicked with invokeLater, so an action
 * that opens a modal dialog leaves the test thread free to handle it. WORKSPACE, openSimulator and
 * entities are also used by the Tools tests.
 */
package com.cyrilin.designer.simulator.java;

import static com.tplus.transform.design.app.DesignerDriver.call;
import static com.tplus.transform.design.app.DesignerDriver.dialog;
import static com.tplus.transform.design.app.DesignerDriver.find;
import static com.tplus.transform.design.app.DesignerDriver.findAll;
import static com.tplus.transform.design.app.DesignerDriver.message;
import static com.tplus.transform.design.app.DesignerDriver.press;
import static com.tplus.transform.design.app.DesignerDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrilin.designer.simulator.addin.SimulatorFrameWithDesigner;
import com.tplus.transform.design.app.DesignerDriver;
import com.tplus.transform.design.app.MainWindow;
import com.tplus.transform.design.ui.debug.DebugWindow;
import com.tplus.transform.swing.JComboBoxExt;
import com.tplus.transform.swing.MessageTextArea;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The simulator add-in in the designer, on the example project and cartridge. */
public class JavaSimulatorAddinTest {
  /**
   * The relative path is resolved against the working directory of the test run.
   */
  static final String WORKSPACE = new File("../stubs/example/workspace").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  DesignerDriver designer;

  @After
  public void tearDown() throws Exception {
    DesignerDriver.closeWindows();
  }

  /** Starts the designer on the file with a new user folder. */
  DesignerDriver start(String file) throws Exception {
    // Every start gets its own folder from the rule, so settings do not carry over between tests.
    designer = DesignerDriver.start(file, tmp.newFolder());
    return designer;
  }

  /** Clicks the designer's toolbar button of the action. */
  public static void toolbar(DesignerDriver designer, String action) throws Exception {
    // Matches the button by its action's NAME and fails with AssertionError when no button has it.
    AbstractButton button = call(() -> {
      MainWindow window = (MainWindow) designer.app.getMainWindow();
      for (AbstractButton b : findAll(window.getContentPane(), AbstractButton.class)) {
        if (b.getAction() != null && action.equals(b.getAction().getValue(Action.NAME))) {
          return b;
        }
      }
      throw new AssertionError("no toolbar action " + action);
    });
    // Clicking later on the event thread keeps the test thread free if the action opens a modal
    // dialog.
    SwingUtilities.invokeLater(() -> button.doClick(0));
  }

  /** Clicks the simulator action and returns the simulator frame once it lists the entities. */
  public static SimulatorFrameWithDesigner openSimulator(DesignerDriver designer, String action)
      throws Exception {
    toolbar(designer, action);
    AtomicReference<SimulatorFrameWithDesigner> frame = new AtomicReference<>();
    // Scans every window until one showing simulator frame has a filled selector; the
    // AtomicReference carries it out of the lambda.
    waitFor("the simulator frame", () -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w instanceof SimulatorFrameWithDesigner
            && entities((SimulatorFrameWithDesigner) w).size() > 0) {
          frame.set((SimulatorFrameWithDesigner) w);
          return true;
        }
      }
      return false;
    });
    return frame.get();
  }

  /** The entities the frame's selector offers, in order. */
  public static List<Object> entities(SimulatorFrameWithDesigner frame) {
    try {
      return call(() -> {
        // The first JComboBoxExt in the content pane is the entity selector.
        JComboBoxExt combo = findAll(frame.getContentPane(), JComboBoxExt.class).get(0);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
          items.add(combo.getItemAt(i));
        }
        return items;
      });
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  public void simulatesTheProjectWithItsEntryPointsFirst() throws Exception {
    start(WORKSPACE + "/example.prj");
    SimulatorFrameWithDesigner frame = openSimulator(designer, "Java/EJB Project Simulator");
    List<Object> entities = entities(frame);
    // The project's entry point PlaceOrder is listed first, ahead of entities such as
    // OrderToCustomer.
    assertEquals("PlaceOrder", entities.get(0));
    assertTrue(entities.toString(), entities.contains("OrderToCustomer"));
    assertNull("the test manager is not licensed", designer.app.getAddin("TestManagerAddin"));

    // with no entity active, a deploy's entities still fill the selector
    toolbar(designer, "Java/EJB Active Element Simulator"); // no cartridge selected
    press(dialog("No Active Cartridge"), "OK");
    call(() -> {
      // Refilling from the deployed entities with null as the second argument must still list
      // OrderToCustomer.
      frame.setDeployedEntities(frame.getSimulator().getDeployedApplication()
          .getDeployedEntities(), null);
      return null;
    });
    assertTrue(entities(frame).contains("OrderToCustomer"));
  }

  @Test
  public void namesTheJarThatIsMissing() throws Exception {
    File copy = tmp.newFolder("workspace");
    DesignerDriver.copy(new File(WORKSPACE), copy);
    // Removing the built jar makes the simulator report it as out of date, naming its full path.
    new File(copy, "build/example.jar").delete();
    start(new File(copy, "example.car").getPath());
    toolbar(designer, "Java/EJB Active Element Simulator");
    String error = message(dialog("Simulator Error"));
    assertTrue(error, error.startsWith("Jars are not up to date.")
        && error.contains(new File(copy, "build/example.jar").getPath()));
  }

  /** Runs the entity with the action on the inputs, as Submit does, and returns the output. */
  static String submit(SimulatorFrameWithDesigner frame, String entity, String action,
      String... inputs) throws Exception {
    DesignerDriver.menu(frame.getJMenuBar(), "Edit", "Clear Output");
    call(() -> {
      // Clearing the error text matters because, once the task ends, the wait falls back to the
      // exception data when there is no output.
      frame.setErrorText("");
      frame.setSelectedEntity(entity);
      if (action != null) {
        // The second combo selects the action; null keeps the one the entity offers by default.
        findAll(frame.getContentPane(), JComboBoxExt.class).get(1).setSelectedItem(action);
      }
      for (int i = 0; i < inputs.length; i++) {
        frame.setInput(i, inputs[i], "text");
      }
      return null;
    });
    DesignerDriver.menu(frame.getJMenuBar(), "Tools", "Submit");
    AtomicReference<String> result = new AtomicReference<>("");
    waitFor("the run to end", () -> {
      try {
        result.set(call(() -> {
          Object data = frame.getOutputData("Default");
          // Byte output is decoded with the platform's default charset; missing output counts as
          // empty.
          String output = data instanceof byte[] ? new String((byte[]) data)
              : data != null ? data.toString() : "";
          // While the task runs this yields empty text, so the wait goes on; after it, the output
          // wins over exception data.
          return frame.isTaskRunning() ? ""
              : output.length() > 0 ? output : frame.getExceptionData();
        }));
        return result.get().length() > 0;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    return result.get();
  }

  @Test
  public void offersTheMessagesNamedRulesAndPersistence() throws Exception {
    start(WORKSPACE + "/example.car");
    SimulatorFrameWithDesigner frame = openSimulator(designer, "Java/EJB Simulator");
    List<Object> actions = call(() -> {
      frame.setSelectedEntity("Customer");
      JComboBoxExt combo = findAll(frame.getContentPane(), JComboBoxExt.class).get(1);
      List<Object> items = new ArrayList<>();
      for (int i = 0; i < combo.getItemCount(); i++) {
        items.add(combo.getItemAt(i));
      }
      return items;
    });
    assertTrue(actions.toString(), actions.containsAll(java.util.Arrays.asList(
        "Parse and Validate(Named)", "Parse and Validate(Located)", "Parse and Process(Capitals)",
        "Parse and Persist")));
    // Submitted once as is and once with the name cut to a single letter.
    String customer = "<Customer><id>3</id><name>ann</name><address><city>x</city></address>"
        + "</Customer>";
    String processed = submit(frame, "Customer", "Parse and Process(Capitals)", customer);
    assertTrue(processed, processed.contains("<name>ANN</name>"));
    String invalid = submit(frame, "Customer", "Parse and Validate(Named)",
        customer.replace("ann", "a"));
    // The one-letter name a fails the Named validation, whose message asks for two letters or
    // more.
    assertTrue(invalid, invalid.contains("two letters or more"));
  }

  @Test
  public void mapsEverySourceOfAMultiInputMapping() throws Exception {
    start(WORKSPACE + "/example.car");
    SimulatorFrameWithDesigner frame = openSimulator(designer, "Java/EJB Simulator");
    // Two inputs, one per source of the mapping; the result joins bob and zed into one name and
    // takes id 7.
    String customer = submit(frame, "OrdersToCustomer", null, "2026-01-02\n7,bob,5\n1\n",
        "OH\n00000007zed");
    assertTrue(customer, customer.contains("<name>bob / zed</name>")
        && customer.contains("<id>7</id>"));
  }

  @Test
  public void closesWithTheDesigner() throws Exception {
    start(WORKSPACE + "/example.prj");
    SimulatorFrameWithDesigner frame = openSimulator(designer, "Java/EJB Project Simulator");
    call(() -> {
      // The main window is made visible so that exiting closes a showing designer, which must also
      // dispose the simulator frame.
      designer.app.getMainWindow().getFrameWindow().setVisible(true);
      return null;
    });
    designer.exit();
    waitFor("the simulator closed", () -> !frame.isDisplayable());
  }

  static final String ORDER_XML = "<OrderXML><order><number>00000042</number>"
      + "<customer>ann</customer><status>NEW</status><item><product>pen</product>"
      + "<quantity>2</quantity></item></order></OrderXML>";

  /** Starts a debug run of the entity on the inputs with the frame's toolbar button. */
  static void debug(SimulatorFrameWithDesigner frame, String entity, String... inputs)
      throws Exception {
    // Selecting the entity, filling the inputs and finding the Debug button happen in one call;
    // the click then runs later on the event thread.
    AbstractButton button = call(() -> {
      frame.setSelectedEntity(entity);
      for (int i = 0; i < inputs.length; i++) {
        frame.setInput(i, inputs[i], "text");
      }
      for (AbstractButton b : findAll(frame.getContentPane(), AbstractButton.class)) {
        if (b.getAction() != null && "Debug".equals(b.getAction().getValue(Action.NAME))) {
          return b;
        }
      }
      throw new AssertionError("no Debug button");
    });
    SwingUtilities.invokeLater(() -> button.doClick(0));
  }

  static String traceText(SimulatorFrameWithDesigner frame) throws Exception {
    // The frame's second MessageTextArea is its trace.
    return call(() -> findAll(frame.getContentPane(), MessageTextArea.class).get(1).getText());
  }

  @Test
  public void goToDefinitionOnATraceLineSelectsItsPartInTheExplorer() throws Exception {
    start(WORKSPACE + "/example.car");
    SimulatorFrameWithDesigner frame = openSimulator(designer,
        "Java/EJB Active Element Simulator");
    submit(frame, "OrderToCustomer", null, ORDER_XML);
    String line = "[volante.runtime.mapping.OrderToCustomer] - Executing mapping for address.city";
    assertTrue(traceText(frame).contains(line));
    // Showing the trace view first is needed, as the text area must be showing before positions in
    // it can be mapped to screen.
    DesignerDriver.menu(frame.getJMenuBar(), "View", "Trace");
    MessageTextArea trace = call(() -> findAll(frame.getContentPane(), MessageTextArea.class)
        .get(1));
    waitFor("the trace shown", trace::isShowing);
    call(() -> { // right-click on the line, then its menu's Go To Definition
      // The press lands 2 pixels inside the line's first character, with BUTTON3 and the
      // popup-trigger flag set, so the area opens its context menu.
      Rectangle at = trace.modelToView2D(trace.getText().indexOf(line)).getBounds();
      trace.dispatchEvent(new MouseEvent(trace, MouseEvent.MOUSE_PRESSED, 0,
          InputEvent.BUTTON3_DOWN_MASK, at.x + 2, at.y + 2, 1, true, MouseEvent.BUTTON3));
      // The popup menu may be in any window, so every showing Go To Definition item is clicked.
      for (Window w : Window.getWindows()) {
        for (JMenuItem item : findAll(w, JMenuItem.class)) {
          if (item.isShowing() && item.getText().equals("Go To Definition")) {
            SwingUtilities.invokeLater(() -> item.doClick(0));
          }
        }
      }
      return null;
    });
    JTree explorer = call(() -> find(((MainWindow) designer.app.getMainWindow())
        .getContentPane(), JTree.class));
    waitFor("the destination field selected", () -> {
      try {
        // The path runs from the project down to the city field that the traced line maps.
        return call(() -> String.valueOf(explorer.getSelectionPath()))
            .equals("[Example, OrderToCustomer, Rules, Customer, address, city]");
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    // goToValidation returns true once it has selected the validation in the explorer.
    assertTrue(call(() -> frame.goToValidation("Customer", "Located")));
    assertEquals("[Example, Customer, Validations, Located]",
        call(() -> String.valueOf(explorer.getSelectionPath())));
  }

  @Test
  public void debugRunStopsAtEachActivityUntilStepOrContinue() throws Exception {
    start(WORKSPACE + "/example.car");
    SimulatorFrameWithDesigner frame = openSimulator(designer,
        "Java/EJB Active Element Simulator");
    debug(frame, "PlaceOrder", ORDER_XML, "5");
    DebugWindow window = call(() -> (DebugWindow) designer.app.getMainWindow()
        .getWindow("Debug"));
    // A debug run stops before the first activity, MakeCustomer.
    waitForDebugStatus(window, "Stopped at PlaceOrder.MakeCustomer");
    press(window, "Step");
    waitForDebugStatus(window, "Stopped at PlaceOrder.CheckCustomer");
    // At CheckCustomer the task is still running and StoreCustomer has not yet been traced.
    assertTrue(call(() -> frame.isTaskRunning()));
    assertFalse(traceText(frame).contains("StoreCustomer"));

    press(window, "Continue");
    // After Continue the run goes to the end without stopping, so its output and the Summary
    // activity's trace line appear.
    waitForDebugStatus(window, "Not debugging");
    String reply = call(() -> String.valueOf(frame.getOutputData("Default")));
    assertTrue(reply, reply.contains("<name>ANN</name>"));
    assertTrue(traceText(frame).contains("Executing activity Summary"));
  }

  static void waitForDebugStatus(DebugWindow window, String status) {
    waitFor(status, () -> {
      try {
        // The first label in the debug window shows its status.
        return call(() -> find(window, JLabel.class).getText().equals(status));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }
}
