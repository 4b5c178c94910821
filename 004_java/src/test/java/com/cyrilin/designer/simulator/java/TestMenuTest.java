/*
 * Drives the simulator, opened from a designer started on the example cartridge, through its Test
 * menu and its Data Entry dialog, and checks what lands in the input, the output and the message
 * area. Each test calls open first, which sets the frame field that every helper reads. Later
 * helpers select entities, fill dialog text fields by their position, submit, and wait on
 * conditions evaluated through call. Generated data sets go into the rule's temporary folder, and
 * tearDown closes the designer's windows after each test.
 */
package com.cyrilin.designer.simulator.java;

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
import com.tplus.transform.util.RawData;

import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Test menu and Data Entry of the simulator opened from the designer. */
public class TestMenuTest {
  /**
   * Resolved against the working directory when the class loads, so the tests must run from a
   * folder that has ../stubs beside it.
   */
  static final String CARTRIDGE =
      new File("../stubs/example/workspace/example.car").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Set by open and read by every helper, so it stays null until open runs.
   */
  SimulatorFrame frame;

  @After
  public void tearDown() throws Exception {
    // Closes whatever the test left open so the next test's designer starts without frames or
    // dialogs from this one.
    DesignerDriver.closeWindows();
  }

  /** The simulator of the example cartridge as the designer's toolbar opens it. */
  void open(String entity, String action) throws Exception {
    // Each test gets a new user folder under the temporary root, so settings written in one test
    // never reach another.
    DesignerDriver designer = DesignerDriver.start(CARTRIDGE, tmp.newFolder("user"));
    frame = JavaSimulatorAddinTest.openSimulator(designer, "Java/EJB Active Element Simulator");
    select(entity, action);
  }

  void select(String entity, String action) throws Exception {
    call(() -> {
      frame.setSelectedEntity(entity);
      // The second JComboBoxExt in the content pane is used as the action list. A null action, as
      // the mapping case passes, clears that combo's selection.
      findAll(frame.getContentPane(), JComboBoxExt.class).get(1).setSelectedItem(action);
      return null;
    });
  }

  /**
   * The lambda given to waitFor rethrows a checked exception from call as IllegalStateException,
   * so a failing condition ends the wait with that cause.
   */
  static void until(String what, Callable<Boolean> condition) {
    waitFor(what, () -> {
      try {
        return call(condition);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  String input() {
    Object data = ((RawData) frame.getInputParameters().get("input")).getData();
    // A byte array is decoded with the platform charset. Anything else goes through
    // String.valueOf, so a null data value reads as the text "null".
    return data instanceof byte[] ? new String((byte[]) data) : String.valueOf(data);
  }

  String messages() {
    return frame.getSimulatorOutputPanel().getErrorTextArea().getText();
  }

  /** Submits the input and returns the Default output, or the error when there is none. */
  String submit() throws Exception {
    menu(frame.getJMenuBar(), "Tools", "Submit");
    // The task must have stopped and there must be either output or exception data. This way a run
    // that ends in an error also ends the wait.
    until("the run to end", () -> !frame.isTaskRunning() && (output().length() > 0
        || frame.getExceptionData().length() > 0));
    // Output wins when both exist. For example, an empty output with exception text "X" returns
    // "X".
    return call(() -> output().length() > 0 ? output() : frame.getExceptionData());
  }

  String output() {
    Object data = frame.getOutputData("Default");
    // A null output becomes "" here, so the length checks in submit read 0 before any result
    // exists.
    return data instanceof byte[] ? new String((byte[]) data) : data == null ? "" : "" + data;
  }

  /** Sets the dialog's text fields, in their order, to the texts given (null: left as is). */
  static void fill(Container dialog, String... texts) throws Exception {
    call(() -> {
      List<JTextField> fields = findAll(dialog, JTextField.class);
      // Texts match fields by position. A null skips its field, and fewer texts than fields leave
      // the trailing fields untouched, so fill(form, null, name) changes only the second field.
      for (int i = 0; i < texts.length; i++) {
        if (texts[i] != null) {
          fields.get(i).setText(texts[i]);
        }
      }
      return null;
    });
  }

  /** Test > Generate Test Data Set of count files with the seed, into a new folder. */
  File generate(String folder, int count, String seed) throws Exception {
    File dir = new File(tmp.getRoot(), folder);
    call(() -> {
      // Empties the message area first, so the "Total time taken" wait below cannot match a line
      // from an earlier run.
      frame.setErrorText("");
      return null;
    });
    menu(frame.getJMenuBar(), "Test", "Generate Test Data Set");
    Dialog options = dialog("Generate Test Data Set");
    // The three texts go to the target folder, the file count and the seed, in the dialog's field
    // order.
    fill(options, dir.getPath(), "" + count, seed);
    press(options, "OK");
    // The folder under tmp does not exist yet, so the designer asks whether to create it and the
    // helper answers Yes every time.
    press(dialog("Directory Does Not Exist"), "Yes");
    until("the data set", () -> messages().contains("Total time taken for generating"));
    return dir;
  }

  static List<String> names(File dir) {
    List<String> names = Arrays.asList(dir.list());
    // Sorting by natural order makes the comparison independent of the order dir.list returns; dir
    // must exist, or list gives null.
    names.sort(null);
    return names;
  }

  @Test
  public void generatesTestCasesThatTheRuntimeParses() throws Exception {
    open("OrderCSV", "Parse and Validate");
    menu(frame.getJMenuBar(), "Test", "Generate Test Case");
    until("a generated message", () -> input().length() > 0);
    String csv = call(() -> input());
    // The generated CSV must have three lines; csv is the assertion message, so a failure shows
    // the text.
    assertEquals(csv, 3, csv.split("\n").length);
    assertTrue(submit().startsWith("<OrderCSV>"));

    select("Customer", "Parse and Validate");
    menu(frame.getJMenuBar(), "Test", "Generate XML Test Case");
    until("a generated customer", () -> input().startsWith("<Customer>"));
    String customer = submit();
    assertTrue(customer, customer.startsWith("<Customer>") && customer.contains("<city>"));

    // a mapping has no generator: the user picks the message to generate instead
    select("OrderToCustomer", null);
    menu(frame.getJMenuBar(), "Test", "Generate Test Case");
    Dialog choice = dialog("Select Message");
    assertTrue(message(choice).startsWith("No data generator for the selected element - "
        + "MessageMapping."));
    call(() -> {
      find(choice, JComboBox.class).setSelectedItem("OrderXML");
      return null;
    });
    press(choice, "OK");
    until("a generated order", () -> input().startsWith("<OrderXML>"));
    assertTrue(submit().startsWith("<Customer>")); // the mapping maps the generated order
  }

  @Test
  public void generatesADataSetThatFollowsTheSpecAndTheSeed() throws Exception {
    open("OrderFixed", "Parse and Validate");
    menu(frame.getJMenuBar(), "Test", "Define Data Generation Spec");
    Dialog spec = dialog("Data Generation Specification - OrderFixed");
    call(() -> {
      JTable table = find(spec, JTable.class);
      // Row 0 must be the recordType field; column 1 holds its value, which is edited to OH
      // through the cell editor.
      assertEquals("recordType", table.getValueAt(0, 0));
      table.editCellAt(0, 1);
      ((JTextField) table.getEditorComponent()).setText("OH");
      return null;
    });
    press(spec, "Close");

    // Seed 42 is used twice and seed 7 once. In the loop, each of the three files from first must
    // equal its twin in again and differ from the one in other.
    File first = generate("first", 3, "42");
    assertEquals(Arrays.asList("OrderFixed0.dat", "OrderFixed1.dat", "OrderFixed2.dat"),
        names(first));
    File again = generate("again", 3, "42");
    File other = generate("other", 3, "7");
    String[] texts = new String[3];
    for (int i = 0; i < 3; i++) {
      String name = "OrderFixed" + i + ".dat";
      texts[i] = new String(Files.readAllBytes(new File(first, name).toPath()));
      assertEquals(texts[i], new String(Files.readAllBytes(new File(again, name).toPath())));
      assertFalse(texts[i].equals(new String(Files.readAllBytes(new File(other, name)
          .toPath()))));
      // Every generated file starts with the record type the spec set, followed by a newline.
      assertTrue(texts[i], texts[i].startsWith("OH\n"));
    }
    // the header rule holds with the spec's record type, so a generated file validates
    call(() -> {
      // The second generated file is put into input 0 as text, to show that generated data passes
      // validation.
      frame.setInput(0, texts[1], "text");
      return null;
    });
    assertTrue(submit().startsWith("<OrderFixed>"));

    // a pattern that is no regular expression stops the generation
    menu(frame.getJMenuBar(), "Test", "Define Data Generation Spec");
    Dialog bad = dialog("Data Generation Specification - OrderFixed");
    call(() -> {
      // Row 1's value becomes "[A-Z", an unclosed character class. Asking for a test case then
      // raises the Data Generation Error dialog.
      find(bad, JTable.class).setValueAt("[A-Z", 1, 1);
      return null;
    });
    press(bad, "Close");
    menu(frame.getJMenuBar(), "Test", "Generate Test Case");
    press(dialog("Data Generation Error"), "OK");
  }

  @Test
  public void runsADataSetCountingTheInvalidFile() throws Exception {
    open("OrderCSV", "Parse and Validate");
    File data = generate("data", 4, "5");
    // Overwrites the third generated file with a first line that is not a date, so exactly one of
    // the four .dat files fails. notes.txt is excluded by the *.dat pattern.
    Files.write(new File(data, "OrderCSV2.dat").toPath(), "yesterday\n,\nnone\n".getBytes());
    Files.write(new File(data, "notes.txt").toPath(), "not data".getBytes());
    File out = new File(tmp.getRoot(), "out");
    File err = new File(tmp.getRoot(), "err");
    menu(frame.getJMenuBar(), "Test", "Run Test Data Set");
    Dialog run = dialog("Run Test Data Set");
    // run from, pattern, output folder and file, error folder and file
    fill(run, data.getPath(), "*.dat", out.getPath(), null, err.getPath());
    call(() -> {
      List<JCheckBox> boxes = findAll(run, JCheckBox.class); // sub-folders, verbose, save output,
      // Indices 2 and 4 follow the box order given in the comment beside them: save output and
      // save error.
      boxes.get(2).setSelected(true);                         // stop on error, save error
      boxes.get(4).setSelected(true);
      return null;
    });
    press(run, "OK");
    until("the run's counts", () -> messages().contains("Total time taken : "));
    String messages = call(() -> messages());
    // Four runs and one error: files 0, 1 and 3 get .Default.dat outputs, and file 2 gets only an
    // .err.dat file, whose text names the bad date.
    assertTrue(messages, messages.contains("Test cases executed : 4")
        && messages.contains("Test cases with errors : 1")
        && messages.contains("[FAILED] " + new File(data, "OrderCSV2.dat").getPath()));
    assertEquals(Arrays.asList("OrderCSV0.Default.dat", "OrderCSV1.Default.dat",
        "OrderCSV3.Default.dat"), names(out));
    assertEquals(Arrays.asList("OrderCSV2.err.dat"), names(err));
    String error = new String(Files.readAllBytes(new File(err, "OrderCSV2.err.dat").toPath()));
    assertTrue(error, error.contains("is not a valid Date"));
  }

  @Test
  public void dataEntryPutsTheFormsXMLInTheInput() throws Exception {
    open("OrderCSV", "Parse");
    menu(frame.getJMenuBar(), "Tools", "Data Entry");
    Dialog refused = dialog("Message");
    // Data Entry refuses OrderCSV with this message; the test then switches to Customer, which it
    // accepts.
    assertEquals("Select an Internal Message to enter data", message(refused));
    press(refused, "OK");

    select("Customer", "Parse and Validate");
    menu(frame.getJMenuBar(), "Tools", "Data Entry");
    Dialog form = dialog("Customer");
    String name = "\u0141ucja \u017bak", city = "Krak\u00f3w";
    // Fields are filled by position: id is 7, name is left blank and city is the fourth field. The
    // blank name makes OK report the mandatory field.
    fill(form, "7", null, null, city);
    press(form, "OK");
    Dialog missing = dialog("Error");
    assertEquals("Enter the mandatory field name.", message(missing));
    press(missing, "OK");
    fill(form, null, name);
    press(form, "OK");
    // The expected XML is indented by two spaces per level. The name and city contain non-ASCII
    // letters, so the check also covers characters passing into the input unchanged.
    String xml = "<Customer>\n  <id>7</id>\n  <name>" + name + "</name>\n  <address>\n"
        + "    <city>" + city + "</city>\n  </address>\n</Customer>\n";
    until("the form's XML in the input", () -> xml.equals(input()));
    assertTrue(submit().contains("<name>" + name + "</name>"));

    // the form opens on the input's values, whatever their characters
    menu(frame.getJMenuBar(), "Tools", "Data Entry");
    Dialog again = dialog("Customer");
    List<JTextField> fields = call(() -> findAll(again, JTextField.class));
    // Fields 1 and 3 are the name and city fields, reopened from the input's XML.
    assertEquals(name + " " + city, call(() -> fields.get(1).getText() + " "
        + fields.get(3).getText()));
    press(again, "Cancel");
  }
}
