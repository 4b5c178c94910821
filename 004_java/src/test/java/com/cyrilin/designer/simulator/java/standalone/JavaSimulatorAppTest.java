package com.cyrilin.designer.simulator.java.standalone;

import static com.tplus.transform.design.app.DesignerDriver.call;
import static com.tplus.transform.design.app.DesignerDriver.dialog;
import static com.tplus.transform.design.app.DesignerDriver.find;
import static com.tplus.transform.design.app.DesignerDriver.findAll;
import static com.tplus.transform.design.app.DesignerDriver.menu;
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
  static final String EXAMPLE = new File("../stubs/example/workspace/build").getAbsolutePath();
  static final String ORDER = "<OrderXML><order><number>00000042</number><customer>ann</customer>"
      + "<status>NEW</status><item><product>pen</product><quantity>2</quantity></item></order>"
      + "</OrderXML>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  JavaSimulatorApp app;
  SimulatorFrame frame;

  @Before
  public void setUp() throws Exception {
    System.setProperty("designer.user.home", tmp.newFolder("user").getPath());
  }

  @After
  public void tearDown() throws Exception {
    call(() -> {
      for (Window w : Window.getWindows()) {
        for (WindowListener l : w.getWindowListeners()) {
          w.removeWindowListener(l); // the stand-alone frame ends the JVM when closed
        }
        w.dispose();
      }
      return null;
    });
  }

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
      int index = i;
      call(() -> {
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
        return call(() -> !frame.isTaskRunning()
            && (frame.getOutputData("Default") != null && output("Default").length() > 0
                || frame.getExceptionData().length() > 0));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    return call(() -> output("Default").length() > 0 ? output("Default")
        : frame.getExceptionData());
  }

  String output(String channel) {
    Object data = frame.getOutputData(channel);
    return data instanceof byte[] ? new String((byte[]) data) : String.valueOf(data);
  }

  void clear() throws Exception {
    menu(frame.getJMenuBar(), "Edit", "Clear Output");
    call(() -> {
      frame.setErrorText("");
      return null;
    });
  }

  List<JComboBoxExt> combos() {
    return findAll(frame.getContentPane(), JComboBoxExt.class);
  }

  String status() throws Exception {
    return call(() -> find(find(frame, JStatusBar.class), JLabel.class).getText());
  }

  Action action(String name) {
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
    List<Object> entities = call(() -> items(combos().get(0)));
    assertTrue(entities.toString(), entities.containsAll(Arrays.asList("PlaceOrder", "OrderXML",
        "OrderCSV", "OrderFixed", "OrderRecord", "OrderToCustomer", "CustomerCSV", "Customer")));

    File other = tmp.newFolder("other");
    cartridgeJar(new File(other, "other.jar"), "<cartridge name='Other'><message name='Note'"
        + " type='internal'><field name='text'/></message></cartridge>");
    menu(frame.getJMenuBar(), "File", "Deploy Directory");
    chooseFile("Select Directory", other);
    waitFor("the other cartridge deployed", () -> {
      try {
        return call(() -> items(combos().get(0))).equals(Arrays.asList("Note"));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  public void submitsEachKindOfEntity() throws Exception {
    start(EXAMPLE);
    String customer = submit("PlaceOrder", null, ORDER, "10");
    assertTrue(customer, customer.contains("<name>ANN</name>") && customer.contains("<id>42</id>"));
    assertEquals("Order 00000042 for ANN, discount 10%", call(() -> output("Summary")));

    clear();
    String csv = "2026-01-02\n7,bob,-5\n1\n";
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
    assertEquals("id=3\nname=ann\naddress.city=Paris\n", record);
    clear();
    String parsed = submit("CustomerCSV", "Parse and Validate", "3;ann;Main St;paris;2020-01-01");
    assertTrue(parsed, parsed.contains("<street>Main St</street>"));

    // a mistake in the input comes back as an error, and Ctrl+Submit shows the time taken
    clear();
    select("OrderFixed", "Parse and Validate");
    call(() -> {
      frame.setInput(0, "XX\n00000007zed", "text");
      action("Submit").actionPerformed(new ActionEvent(frame, 0, "", ActionEvent.CTRL_MASK));
      return null;
    });
    assertEquals("<TransformException><Message>The record type must be OH</Message><line>1</line>"
        + "<column>1</column></TransformException>\n", result());
    assertTrue(status(), status().startsWith("Time taken: "));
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
      fc.approveSelection();
      return null;
    });
  }

  /** A jar holding a cartridge descriptor, as the designer generates it. */
  static void cartridgeJar(File file, String cartridge) throws Exception {
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
      out.putNextEntry(new ZipEntry("META-INF/tplus-jar.xml"));
      out.write(cartridge.getBytes("UTF-8"));
    }
  }
}
