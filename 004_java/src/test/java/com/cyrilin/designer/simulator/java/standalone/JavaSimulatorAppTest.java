/*
 * Starts the stand-alone simulator on the example cartridge's build directory, or on small jars
 * written by cartridgeJar, and drives it through menus, popups, keys and direct frame calls the
 * way a user would. start sets the app and frame fields that every helper reads, so it must run
 * first; calling it again points those fields at the newer app. Results are read by waiting until
 * no task runs and either output or exception data exists. setUp gives each test its own user
 * home, and tearDown removes every window's listeners before disposing of the window.
 */
package com.cyrilin.designer.simulator.java.standalone;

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

import com.cyrilin.designer.simulator.SimulatorFrame;
import com.tplus.transform.design.app.DesignerDriver;
import com.tplus.transform.swing.JComboBoxExt;
import com.tplus.transform.swing.JStatusBar;
import com.tplus.transform.util.HomeUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The stand-alone simulator's jobs on the example cartridge's jar directory. */
public class JavaSimulatorAppTest {
  /**
   * Also used by ExternalApplicationsTest; it is resolved from the working directory like the
   * designer tests' cartridge path.
   */
  static final String EXAMPLE = new File("../stubs/example/workspace/build").getAbsolutePath();
  /**
   * Order number 00000042 and customer ann are what the assertions later expect back as id 42 and
   * name ANN.
   */
  public static final String ORDER = "<OrderXML><order><number>00000042</number>"
      + "<customer>ann</customer><status>NEW</status><item><product>pen</product>"
      + "<quantity>2</quantity></item></order></OrderXML>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  JavaSimulatorApp app;
  SimulatorFrame frame;

  @Before
  public void setUp() throws Exception {
    // A new user folder per test keeps simulator settings from one test out of the next.
    System.setProperty("designer.user.home", tmp.newFolder("user").getPath());
  }

  @After
  public void tearDown() throws Exception {
    call(() -> {
      for (Window w : Window.getWindows()) {
        for (WindowListener l : w.getWindowListeners()) {
          w.removeWindowListener(l); // the stand-alone frame ends the JVM when closed
        }
        // Disposes of every window, including the Diff and Help frames some tests open.
        w.dispose();
      }
      return null;
    });
  }

  /**
   * A null directory starts the app with nothing deployed, as helpAndAbout does. The app started
   * earlier is not closed, which twoApplicationsRunSideBySideAndUndeployAlone relies on.
   */
  void start(String dir) throws Exception {
    call(() -> {
      HomeUtils.setHomes("designer");
      app = new JavaSimulatorApp(dir);
      app.run();
      frame = app.simulator.getSimulatorFrame();
      return null;
    });
  }

  /** Runs the entity with the action on the inputs, as Submit does, and waits for the result. */
  String submit(String entity, String action, String... inputs) throws Exception {
    select(entity, action);
    for (int i = 0; i < inputs.length; i++) {
      // The loop variable is copied so the lambda can capture an effectively final index.
      int index = i;
      call(() -> {
        // Input i gets inputs[i]; for PlaceOrder, index 0 is the order and index 1 the discount.
        frame.setInput(index, inputs[index], "text");
        return null;
      });
    }
    menu(frame.getJMenuBar(), "Tools", "Submit");
    return result();
  }

  void select(String entity, String action) throws Exception {
    call(() -> {
      frame.setSelectedEntity(entity);
      // A null action leaves the action list as the entity selection set it, as the tests do for
      // PlaceOrder, OrderToCustomer and Spin.
      if (action != null) {
        combos().get(1).setSelectedItem(action);
      }
      return null;
    });
  }

  /** The Default output once the run is over, or the error text when there is none. */
  String result() throws Exception {
    waitFor("the run to end", () -> {
      try {
        // The null check comes first because output maps null to the text "null", whose length of
        // 4 would end the wait before any result.
        return call(() -> !frame.isTaskRunning()
            && (frame.getOutputData("Default") != null && output("Default").length() > 0
                || frame.getExceptionData().length() > 0));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    // Output wins over the exception text when both are present.
    return call(() -> output("Default").length() > 0 ? output("Default")
        : frame.getExceptionData());
  }

  String output(String channel) {
    Object data = frame.getOutputData(channel);
    // Unlike the designer test's helper, null becomes "null" through String.valueOf, not "".
    return data instanceof byte[] ? new String((byte[]) data) : String.valueOf(data);
  }

  void clear() throws Exception {
    menu(frame.getJMenuBar(), "Edit", "Clear Output");
    // Clears the message area too, so the next run's waits and trace checks see only that run's
    // text.
    call(() -> {
      frame.setErrorText("");
      return null;
    });
  }

  List<JComboBoxExt> combos() {
    return findAll(frame.getContentPane(), JComboBoxExt.class);
  }

  String status() throws Exception {
    // Reads the first JLabel inside the first JStatusBar of the frame.
    return call(() -> find(find(frame, JStatusBar.class), JLabel.class).getText());
  }

  Action action(String name) {
    // Looks the action up by its NAME among the buttons in the content pane, which reaches actions
    // that have no menu item; if none matches, it throws AssertionError.
    for (AbstractButton b : findAll(frame.getContentPane(), AbstractButton.class)) {
      if (b.getAction() != null && name.equals(b.getAction().getValue(Action.NAME))) {
        return b.getAction();
      }
    }
    throw new AssertionError("no action " + name);
  }

  @Test
  public void deploysTheDirectoryAtStartAndFromTheFileMenu() throws Exception {
    start(EXAMPLE);
    // Combo 0 is the entity list; containsAll lets the build hold more entities than those listed.
    List<Object> entities = call(() -> items(combos().get(0)));
    assertTrue(entities.toString(), entities.containsAll(Arrays.asList("PlaceOrder", "OrderXML",
        "OrderCSV", "OrderFixed", "OrderRecord", "OrderToCustomer", "CustomerCSV", "Customer")));

    File other = tmp.newFolder("other");
    // The jar holds only the descriptor entry, declaring one internal message named Note.
    cartridgeJar(new File(other, "other.jar"), "<cartridge name='Other'><message name='Note'"
        + " type='internal'><field name='text'/></message></cartridge>");
    menu(frame.getJMenuBar(), "File", "Deploy Directory");
    chooseFile("Select Directory", other);
    waitFor("the other cartridge deployed", () -> {
      try {
        // Requiring exactly [Note] shows the new directory's cartridge replaced the example's
        // entities.
        return call(() -> items(combos().get(0))).equals(Arrays.asList("Note"));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  public void submitsEachKindOfEntity() throws Exception {
    start(EXAMPLE);
    // The order plus discount "10" gives a Customer on Default and a summary line on the Summary
    // channel.
    String customer = submit("PlaceOrder", null, ORDER, "10");
    assertTrue(customer, customer.contains("<name>ANN</name>") && customer.contains("<id>42</id>"));
    assertEquals("Order 00000042 for ANN, discount 10%", call(() -> output("Summary")));

    clear();
    String csv = "2026-01-02\n7,bob,-5\n1\n";
    // Parse and Write must return the CSV text unchanged, including the negative quantity.
    assertEquals(csv, submit("OrderCSV", "Parse and Write", csv));
    clear();
    String fixed = submit("OrderFixed", "Parse and Validate", "OH\n00000007zed");
    assertTrue(fixed, fixed.contains("<customer>zed</customer>"));
    clear();
    String mapped = submit("OrderToCustomer", null, ORDER);
    assertTrue(mapped, mapped.contains("<city>ann NEW</city>"));
    clear();
    String record = submit("Customer", "CustomerRecord",
        "<Customer><id>3</id><name>ann</name><address><city>Paris</city></address></Customer>");
    // The record output flattens nested fields into dot paths, one key=value per line.
    assertEquals("id=3\nname=ann\naddress.city=Paris\n", record);
    clear();
    String parsed = submit("CustomerCSV", "Parse and Validate", "3;ann;Main St;paris;2020-01-01");
    assertTrue(parsed, parsed.contains("<street>Main St</street>"));

    // a mistake in the input comes back as an error, and Ctrl+Submit shows the time taken
    clear();
    select("OrderFixed", "Parse and Validate");
    call(() -> {
      frame.setInput(0, "XX\n00000007zed", "text");
      // Calls the Submit action directly with CTRL_MASK set, which makes the status bar show the
      // time taken, checked below.
      action("Submit").actionPerformed(new ActionEvent(frame, 0, "", ActionEvent.CTRL_MASK));
      return null;
    });
    assertEquals("<TransformException><Message>The record type must be OH</Message><line>1</line>"
        + "<column>1</column></TransformException>\n", result());
    assertTrue(status(), status().startsWith("Time taken: "));
  }

  @Test
  public void debugRunStepsThroughTheFlowActivities() throws Exception {
    start(EXAMPLE);
    select("PlaceOrder", null);
    call(() -> {
      frame.setInput(0, ORDER, "text");
      frame.setInput(1, "5", "text");
      // Debug is a tool bar button only: its key Alt F5 runs it
      inputPanel().dispatchEvent(new java.awt.event.KeyEvent(inputPanel(),
          java.awt.event.KeyEvent.KEY_PRESSED, 0, java.awt.event.InputEvent.ALT_DOWN_MASK,
          java.awt.event.KeyEvent.VK_F5, java.awt.event.KeyEvent.CHAR_UNDEFINED));
      return null;
    });
    // The run started by Alt F5 still ends with the normal Default output.
    assertTrue(result().contains("<name>ANN</name>"));
    String trace = call(() -> traceText());
    // The trace must name the MakeCustomer activity, and CheckCustomer must appear before Summary,
    // following the order in which the flow runs.
    assertTrue(trace, trace.contains("[volante.runtime.messageflow.PlaceOrder] - Executing activity "
        + "MakeCustomer") && trace.indexOf("CheckCustomer") < trace.indexOf("Summary"));
  }

  @Test
  public void stopEndsARunningTaskAndRedeployKeepsTheApplication() throws Exception {
    File dir = tmp.newFolder("slow");
    // The Match activity evaluates a long regular-expression match; the test relies on it keeping
    // the flow busy long enough for Stop to act.
    cartridgeJar(new File(dir, "slow.jar"), "<cartridge name='Slow'><flow name='Spin'>"
        + "<input name='text' type='String'/><activity name='Match' set='m' "
        + "value=\"'aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa!' =~ '(.*a){25}'\"/>"
        + "<activity name='Out' output='text'/></flow></cartridge>");
    start(dir.getPath());
    select("Spin", null);
    menu(frame.getJMenuBar(), "Tools", "Submit");
    // Waiting for the trace to show Match started makes Stop hit a task that is still running.
    waitFor("the slow activity running", () -> {
      try {
        return call(() -> traceText().contains("Executing activity Match"));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    menu(frame.getJMenuBar(), "Tools", "Stop");
    // A stopped run reports this text as its exception data.
    assertEquals("Simulator Stopped", result());

    menu(frame.getJMenuBar(), "Tools", "Redeploy");
    // Redeploy must bring back exactly the Spin entity and leave no task running.
    waitFor("redeployed", () -> {
      try {
        return call(() -> items(combos().get(0)).equals(Arrays.asList("Spin"))
            && !frame.isTaskRunning());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  public void opensAndSavesInputAndOutputFiles() throws Exception {
    start(EXAMPLE);
    File in = tmp.newFile("order.xml");
    Files.write(in.toPath(), ORDER.getBytes("US-ASCII"));
    select("OrderToCustomer", null);
    menu(frame.getJMenuBar(), "File", "Open Input from File ... ");
    chooseFile("Open Input File", in);
    waitFor("the file in the input", () -> {
      try {
        return call(() -> ORDER.equals(input()));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    // a file of plain ASCII is read as text, any other as bytes (the encoding guess)
    assertTrue(call(() -> inputData()) instanceof String);
    // Recent Input Files lists the file just opened as item 1, with its path after the number.
    menu(frame.getJMenuBar(), "File", "Recent Input Files", "1 " + in.getPath());

    menu(frame.getJMenuBar(), "Tools", "Submit");
    String mapped = result();
    File out = new File(tmp.getRoot(), "customer.xml");
    menu(frame.getJMenuBar(), "File", "Save Output ...");
    chooseFile("Save Output File", out);
    waitFor("the output saved", () -> out.exists() && out.length() > 0);
    // The saved output is read back as US-ASCII and must equal the result shown after Submit.
    assertEquals(mapped, new String(Files.readAllBytes(out.toPath()), "US-ASCII"));

    File binary = tmp.newFile("binary.dat");
    // Byte 200 is outside ASCII, so opening this file gives byte input, not text.
    Files.write(binary.toPath(), new byte[] {1, 2, (byte) 200});
    call(() -> {
      // Opens the file without the chooser; the two nulls are passed for the remaining arguments.
      frame.openInputFromFile(binary.getPath(), null, null);
      return null;
    });
    assertTrue(call(() -> inputData()) instanceof byte[]);
    File saved = new File(tmp.getRoot(), "saved.dat");
    menu(frame.getJMenuBar(), "File", "Save Input ...");
    chooseFile("Save Input File", saved);
    // A length of 3 means all three bytes were written; the content is compared next.
    waitFor("the input saved", () -> saved.length() == 3);
    assertTrue(Arrays.equals(new byte[] {1, 2, (byte) 200}, Files.readAllBytes(saved.toPath())));

    // The missing parent folder makes the save fail, and a Write error dialog names the path.
    File nowhere = new File(tmp.getRoot(), "missing/saved.dat");
    menu(frame.getJMenuBar(), "File", "Save Input ...");
    chooseFile("Save Input File", nowhere);
    assertEquals("Error writing file '" + nowhere + "'", message(dialog("Write error")));
  }

  @Test
  public void clearsComparesAndFinds() throws Exception {
    start(EXAMPLE);
    String mapped = submit("OrderToCustomer", null, ORDER);
    // The input editor gets the focus, so Find searches the input text.
    call(() -> find(inputPanel(), com.tplus.transform.swing.text.JEditTextArea.class)
        .requestFocusInWindow());
    menu(frame.getJMenuBar(), "Edit", "Find");
    Dialog find = dialog("Find");
    call(() -> {
      find(find, javax.swing.JTextField.class).setText("customer>");
      return null;
    });
    press(find, "OK");
    waitFor("the found text selected", () -> {
      try {
        // Find must leave exactly the searched text selected in the input's text area.
        return call(() -> "customer>".equals(find(inputPanel(), javax.swing.JTextArea.class)
            .getSelectedText()));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    menu(frame.getJMenuBar(), "Tools", "Diff Input/Output");
    waitFor("the diff window", () -> {
      // Diff opens a separate frame titled Diff, found among all frames by title.
      for (Frame f : Frame.getFrames()) {
        if (f.isShowing() && "Diff".equals(f.getTitle())) {
          return true;
        }
      }
      return false;
    });
    menu(frame.getJMenuBar(), "Edit", "Clear Input");
    menu(frame.getJMenuBar(), "Edit", "Clear Output");
    waitFor("input and output cleared", () -> {
      try {
        return call(() -> input().isEmpty() && output("Default").isEmpty());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    assertTrue(mapped.length() > 0);
  }

  @Test
  public void optionsChangeWhatARunShows() throws Exception {
    start(EXAMPLE);
    menu(frame.getJMenuBar(), "Options", "Context Properties");
    Dialog context = dialog("Context Properties");
    press(context, "OK");
    waitFor("context dialog closed", () -> !context.isShowing());
    call(() -> {
      // Set directly, since the dialog was only confirmed with OK and not edited.
      frame.setContextProperties(java.util.Collections.singletonMap("user", "bob"));
      return null;
    });
    assertEquals("bob", call(() -> frame.getContextProperties().get("user")));

    // with Cascade Exceptions (on at first) an error shows its stack trace, without only its message
    String cascaded = submit("PlaceOrder", null, ORDER, "ten");
    assertTrue(cascaded, cascaded.startsWith("java.lang.NumberFormatException: For input string"));
    menu(frame.getJMenuBar(), "Options", "Cascade Exceptions");
    clear();
    // With cascading off, only the message remains; trim removes surrounding whitespace before the
    // comparison.
    assertEquals("For input string: \"ten\"", submit("PlaceOrder", null, ORDER, "ten").trim());

    // Trace Execution off: the runtime's trace lines no longer reach the Trace panel
    menu(frame.getJMenuBar(), "Options", "Trace Execution");
    clear();
    submit("OrderToCustomer", null, ORDER);
    assertFalse(call(() -> traceText()).contains("Executing mapping for"));
    // The second toggle turns tracing back on, so the mapping's trace line returns.
    menu(frame.getJMenuBar(), "Options", "Trace Execution");
    clear();
    submit("OrderToCustomer", null, ORDER);
    assertTrue(call(() -> traceText()).contains(
        "[volante.runtime.mapping.OrderToCustomer] - Executing mapping for name"));

    // Auto Validate marks where the input is wrong
    select("OrderFixed", "Parse and Validate");
    call(() -> {
      // Record type XX is invalid, so enabling Auto Validate must produce at least one highlight
      // in the input text area.
      frame.setInput(0, "XX\n00000007zed", "text");
      return null;
    });
    menu(frame.getJMenuBar(), "Options", "Auto Validate");
    waitFor("an error marked in the input", () -> {
      try {
        return call(() -> find(inputPanel(), javax.swing.JTextArea.class).getHighlighter()
            .getHighlights().length > 0);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  public void editorModesChannelsAndTheInputPopup() throws Exception {
    start(EXAMPLE);
    select("OrderToCustomer", null);
    call(() -> {
      frame.setInput(0, "AB", "text");
      return null;
    });
    // Binary Mode turns the text input "AB" into a byte array.
    popup("Mode", "Binary Mode");
    waitFor("bytes in binary mode", () -> {
      try {
        return call(() -> inputData() instanceof byte[]);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    popup("Mode", "Grid Mode");
    // Going through Grid and back to Hybrid must show the text "AB" again.
    popup("Mode", "Hybrid Mode");
    waitFor("the text back in hybrid mode", () -> {
      try {
        return call(() -> "AB".equals(input()));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    popup("Clear");
    waitFor("the input cleared", () -> {
      try {
        return call(() -> input().isEmpty());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });

    // an output channel added by hand gets what a flow writes to it
    javax.swing.JTabbedPane outputs = call(() -> findAll(frame.getContentPane(),
        javax.swing.JTabbedPane.class).stream().filter(t -> t.indexOfTab("Default") >= 0)
        .findFirst().get());
    call(() -> {
      // Builds a right click at 5,5 with the popup-trigger flag set and hands it to the tab pane's
      // listeners directly, instead of dispatching it.
      java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(outputs,
          java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, true,
          java.awt.event.MouseEvent.BUTTON3);
      for (java.awt.event.MouseListener l : outputs.getMouseListeners()) {
        l.mouseClicked(click);
      }
      return null;
    });
    clickPopupItem("Add Output Channel");
    Dialog name = dialog("New Channel");
    call(() -> {
      find(name, javax.swing.JTextField.class).setText("Summary");
      return null;
    });
    // The new channel is named Summary, the channel PlaceOrder writes its summary line to.
    press(name, "OK");
    waitFor("the channel", () -> {
      try {
        return call(() -> Arrays.asList(frame.getOutputChannels()).contains("Summary"));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    submit("PlaceOrder", null, ORDER, "3");
    // Discount 3 appears in the summary line written to the added channel.
    assertEquals("Order 00000042 for ANN, discount 3%", call(() -> output("Summary")));
  }

  @Test
  public void helpAndAbout() throws Exception {
    // Started with no directory, since Help and About need nothing deployed.
    start(null);
    menu(frame.getJMenuBar(), "Help", "About Simulator ...");
    Dialog about = dialog("About Simulator");
    assertTrue(findAll(about, JLabel.class).stream().anyMatch(l -> "Simulator".equals(l.getText())));
    call(() -> {
      about.dispose();
      return null;
    });
    menu(frame.getJMenuBar(), "Help", "Contents");
    // The Help frame must be showing and its page must contain the Submit text.
    waitFor("the help page", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing()
        && "Help".equals(f.getTitle()) && find(f, javax.swing.JEditorPane.class).getText()
        .contains("Submit (F5) runs it")));
  }

  @Test
  public void actionListsSelectTheActionAndBack() throws Exception {
    start(EXAMPLE);
    select("OrderCSV", null);
    // Each of the four step lists is set on the frame and must read back equal.
    for (List<String> actions : Arrays.asList(Arrays.asList("parse", "validate", "write"),
        Arrays.asList("parse", "write"), Arrays.asList("parse", "validate"),
        Arrays.asList("parse"))) {
      assertEquals(actions, call(() -> {
        frame.setSelectedAction(actions);
        return frame.getSelectedAction();
      }));
    }
    assertEquals("Parse", call(() -> {
      // A list holding only write leaves the action combo showing Parse.
      frame.setSelectedAction(Arrays.asList("write"));
      return combos().get(1).getSelectedItem();
    }));
  }

  @Test
  public void twoApplicationsRunSideBySideAndUndeployAlone() throws Exception {
    File dir = tmp.newFolder("notes");
    cartridgeJar(new File(dir, "notes.jar"), "<cartridge name='Notes'><message name='Note' "
        + "type='internal'><field name='text'/></message></cartridge>");
    start(dir.getPath());
    // References to the first app are kept before the second start replaces the fields.
    JavaSimulatorApp notes = app;
    SimulatorFrame notesFrame = frame;
    start(EXAMPLE);
    assertEquals(Arrays.asList("Note"), call(() -> items(findAll(notesFrame.getContentPane(),
        JComboBoxExt.class).get(0))));

    String appName = notes.simulator.getSimulatorJavaHelper().getApplicationName();
    com.cyrilin.designer.simulator.java.simpleserver.SimpleServerManager.simpleServerFactory
        .undeploy(appName);
    try {
      // Once undeployed, this call throws NamingException with the application's name; reaching
      // the next line fails the test.
      notes.simulator.getSimulatorJavaHelper().getContextClassLoader();
      throw new AssertionError("still deployed");
    } catch (javax.naming.NamingException e) {
      assertEquals("Application deployment error - " + appName, e.getMessage());
    }
    // The example app, deployed after Notes, still runs a mapping.
    assertTrue(submit("OrderToCustomer", null, ORDER).contains("<name>ANN</name>"));
  }

  java.awt.Container inputPanel() {
    return find(frame.getContentPane(), com.cyrilin.designer.simulator.InputPanel.class);
  }

  String input() {
    // Returns null when the input parameters are not a Map; otherwise the data as text.
    return call0(() -> frame.getInputParameters()) instanceof java.util.Map
        ? textOf(inputData()) : null;
  }

  Object inputData() {
    return ((com.tplus.transform.util.RawData) frame.getInputParameters().get("input")).getData();
  }

  static String textOf(Object data) {
    return data instanceof byte[] ? new String((byte[]) data) : String.valueOf(data);
  }

  /**
   * Runs the callable directly on the current thread and rethrows any exception as
   * IllegalStateException.
   */
  static <T> T call0(java.util.concurrent.Callable<T> c) {
    try {
      return c.call();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  String traceText() {
    // The second MessageTextArea in the content pane is read as the trace panel.
    return findAll(frame.getContentPane(), com.tplus.transform.swing.MessageTextArea.class).get(1)
        .getText();
  }

  /** Right-clicks the simple input's view and clicks the popup's item at the path. */
  void popup(String... path) throws Exception {
    call(() -> {
      // Takes the first showing text area, table or tree, whichever view the input's current mode
      // displays.
      javax.swing.JComponent text = findAll(inputPanel(), javax.swing.JComponent.class).stream()
          .filter(c -> c.isShowing() && (c instanceof javax.swing.JTextArea
              || c instanceof javax.swing.JTable || c instanceof javax.swing.JTree))
          .findFirst().get();
      // A right-button press with the popup-trigger flag set opens the view's popup.
      text.dispatchEvent(new java.awt.event.MouseEvent(text,
          java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
          5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
      return null;
    });
    clickPopupItem(path);
  }

  void clickPopupItem(String... path) throws Exception {
    javax.swing.JMenuItem item = call(() -> {
      javax.swing.JPopupMenu menu = null;
      // Scans every window; when several popups are showing, the last one found is used.
      for (Window w : Window.getWindows()) {
        for (javax.swing.JPopupMenu m : findAll(w, javax.swing.JPopupMenu.class)) {
          if (m.isShowing()) {
            menu = m;
          }
        }
      }
      java.awt.Component[] items = menu.getComponents();
      javax.swing.JMenuItem found = null;
      // Each name is looked up among the current items. If the match is a JMenu, its children
      // become the next level; otherwise items becomes null.
      for (String name : path) {
        for (java.awt.Component c : items) {
          if (c instanceof javax.swing.JMenuItem && name.equals(((javax.swing.JMenuItem) c)
              .getText())) {
            found = (javax.swing.JMenuItem) c;
          }
        }
        items = found instanceof javax.swing.JMenu ? ((javax.swing.JMenu) found)
            .getMenuComponents() : null;
      }
      // The popup is hidden before the click.
      menu.setVisible(false);
      return found;
    });
    // The click is queued with invokeLater, so it runs after call returns and the caller can then
    // wait for any dialog it opens.
    javax.swing.SwingUtilities.invokeLater(() -> item.doClick(0));
  }

  static List<Object> items(JComboBoxExt combo) {
    List<Object> items = new java.util.ArrayList<Object>();
    for (int i = 0; i < combo.getItemCount(); i++) {
      items.add(combo.getItemAt(i));
    }
    return items;
  }

  void chooseFile(String title, File file) throws Exception {
    Dialog chooser = dialog(title);
    call(() -> {
      JFileChooser fc = find(chooser, JFileChooser.class);
      fc.setSelectedFile(file);
      // approveSelection confirms the chooser as its approve button would.
      fc.approveSelection();
      return null;
    });
  }

  /** A jar holding a cartridge descriptor, as the designer generates it. */
  static void cartridgeJar(File file, String cartridge) throws Exception {
    // Closing the stream in try-with-resources finishes the jar, so it is complete before the
    // simulator deploys it.
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
      out.putNextEntry(new ZipEntry("META-INF/tplus-jar.xml"));
      out.write(cartridge.getBytes("UTF-8"));
    }
  }
}
