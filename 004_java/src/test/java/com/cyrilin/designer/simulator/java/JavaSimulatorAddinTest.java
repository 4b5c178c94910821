package com.cyrilin.designer.simulator.java;

import static com.tplus.transform.design.app.DesignerDriver.call;
import static com.tplus.transform.design.app.DesignerDriver.dialog;
import static com.tplus.transform.design.app.DesignerDriver.findAll;
import static com.tplus.transform.design.app.DesignerDriver.message;
import static com.tplus.transform.design.app.DesignerDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrilin.designer.simulator.addin.SimulatorFrameWithDesigner;
import com.tplus.transform.design.app.DesignerDriver;
import com.tplus.transform.design.app.MainWindow;
import com.tplus.transform.swing.JComboBoxExt;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The simulator add-in in the designer, on the example project and cartridge. */
public class JavaSimulatorAddinTest {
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
    designer = DesignerDriver.start(file, tmp.newFolder());
    return designer;
  }

  /** Clicks the designer's toolbar button of the action. */
  public static void toolbar(DesignerDriver designer, String action) throws Exception {
    AbstractButton button = call(() -> {
      MainWindow window = (MainWindow) designer.app.getMainWindow();
      for (AbstractButton b : findAll(window.getContentPane(), AbstractButton.class)) {
        if (b.getAction() != null && action.equals(b.getAction().getValue(Action.NAME))) {
          return b;
        }
      }
      throw new AssertionError("no toolbar action " + action);
    });
    SwingUtilities.invokeLater(() -> button.doClick(0));
  }

  /** Clicks the simulator action and returns the simulator frame once it lists the entities. */
  public static SimulatorFrameWithDesigner openSimulator(DesignerDriver designer, String action)
      throws Exception {
    toolbar(designer, action);
    AtomicReference<SimulatorFrameWithDesigner> frame = new AtomicReference<>();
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
    assertEquals("PlaceOrder", entities.get(0));
    assertTrue(entities.toString(), entities.contains("OrderToCustomer"));
  }

  @Test
  public void namesTheJarThatIsMissing() throws Exception {
    File copy = tmp.newFolder("workspace");
    DesignerDriver.copy(new File(WORKSPACE), copy);
    new File(copy, "build/example.jar").delete();
    start(new File(copy, "example.car").getPath());
    toolbar(designer, "Java/EJB Active Element Simulator");
    String error = message(dialog("Simulator Error"));
    assertTrue(error, error.startsWith("Jars are not up to date.")
        && error.contains(new File(copy, "build/example.jar").getPath()));
  }
}
