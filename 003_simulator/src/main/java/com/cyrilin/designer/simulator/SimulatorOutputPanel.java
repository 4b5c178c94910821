/*
 * Builds the simulator's dockable Output panel with three components: a Message window showing
 * errors in red, a Trace window, and a Test Results panel. The message and trace areas share the
 * same read-only font and margin setup through init. The trace area's context menu gains Go To
 * Definition. That action reads the category on the current trace line and asks SimulatorFrame to
 * open the matching flow, message, mapping, validation or persistence definition.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.ActionList;
import com.tplus.transform.swing.DockableComponent;
import com.tplus.transform.swing.DockablePanel;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.MessageTextArea;
import com.tplus.transform.swing.help.HelpManager;
import com.tplus.transform.util.StringUtils;
import com.cyrilin.designer.simulator.addin.test.ui.TestResultPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class SimulatorOutputPanel extends DockablePanel {
  MessageTextArea errorTextArea = new MessageTextArea(5, 40);
  MessageTextArea traceTextArea = new MessageTextArea(5, 40);
  TestResultPanel testResultPanel;
  
  public static final String MESSAGE = "Message";
  public static final Icon MESSAGE_ICON = ImageUtils.getImage(
      "/images/messagepane.gif",
      SimulatorOutputPanel.class);
  public static final Icon TRACE_ICON = ImageUtils.getImage(
      "/images/messagepane.gif",
      SimulatorOutputPanel.class);
  public static final String TRACE = "Trace";
  
  private SimulatorFrame simulatorFrame;

  public SimulatorOutputPanel(SimulatorFrame simulatorFrame) {
    super("Output", 1);
    this.simulatorFrame = simulatorFrame;
    testResultPanel = new TestResultPanel(simulatorFrame);

    init(errorTextArea);
    init(traceTextArea);

    // Local wrapper that puts the error area in a borderless scroll pane and returns the text area
    // itself from getPrimaryComponent.
    class ErrorWindow extends JPanel implements DockableComponent {
      final JScrollPane errorPane;
      ErrorWindow() {
        errorPane = new JScrollPane(errorTextArea);
        setLayout(new GridLayout(1, 1));
        errorPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        add(errorPane);
      }
      public Component getPrimaryComponent() {
        return errorTextArea;
      }
    }
    ErrorWindow errorWindow = new ErrorWindow();
    // Same wrapper for the trace area.
    class TraceWindow extends JPanel implements DockableComponent {
      final JScrollPane tracePane;
      TraceWindow() {
        tracePane = new JScrollPane(traceTextArea);
        tracePane.setBorder(new EmptyBorder(0, 0, 0, 0));
        setLayout(new GridLayout(1, 1));
        add(tracePane);
      }
      public Component getPrimaryComponent() {
        return traceTextArea;
      }
    }
    TraceWindow traceWindow = new TraceWindow();
  	HelpManager.setHelpIdString(errorWindow, "Simulator Message Window");
  	HelpManager.setHelpIdString(traceWindow, "Trace Window");

    // Each component is registered under its title. "Test Results" is the title that
    // setComponentWidth uses below.
    addComponent(MESSAGE, "alt 2", errorWindow);
    addComponent(TRACE, "alt 3", traceWindow);
    addComponent("Test Results", "alt 4", testResultPanel);
    // Only the message area is colored; trace text keeps the default color.
    errorTextArea.setForeground(Color.red);

    setPreferredSize(new Dimension(200, 100));
    
    // add Go To Definition context menu
    ExtendedAction gotoDefinitionAction = new ExtendedAction("Go To Definition", null, (char) 0) {
      { setHelpId("Generate Trace Messages"); }
      public void actionPerformed(ActionEvent e) {
        traceGoToDef();
      }
    };
    ActionList traceActions = traceTextArea.getContextMenuActions();
    traceActions.addAction(gotoDefinitionAction);
    
    setComponentWidth("Test Results", 275);
  }

  public TestResultPanel getTestResultPanel() {
    return testResultPanel;
  }
  

  /**
   * Takes the bracketed category from the current line and tries the runtime prefixes in a fixed
   * order: flow, message, mapping, validation, then persistence. The first prefix that leaves a
   * non-empty remainder wins, and that remainder is the entity name. For flows, mappings and
   * validations, the text after a fixed phrase in the line gives the activity, field or rule. A
   * line that matches no prefix does nothing.
   */
  private void traceGoToDef() {
    String lineText = traceTextArea.getCurrentLineText();
    String category = StringUtils.rightStr(StringUtils.leftStr(lineText, "]"), "[").trim();
    
    String flowName = StringUtils.rightStrExact(category, "volante.runtime.messageflow.");
    if (!StringUtils.isEmpty(flowName)) {
      String activityName = StringUtils.rightStrExact(lineText, "Executing activity ").trim();
      simulatorFrame.goToFlow(flowName, activityName);
      return;
    }

    String messageName = StringUtils.rightStrExact(category, "volante.runtime.message.");
    if (!StringUtils.isEmpty(messageName)) {
      simulatorFrame.goToMessage(messageName);
      return;
    }

    String mappingName = StringUtils.rightStrExact(category, "volante.runtime.mapping.");
    if (!StringUtils.isEmpty(mappingName)) {
      String fieldName = StringUtils.rightStrExact(lineText, "Executing mapping for ").trim();
      simulatorFrame.goToMapping(mappingName, fieldName);
      return;
    }

    String valName = StringUtils.rightStrExact(category, "volante.runtime.validation.");
    if (!StringUtils.isEmpty(valName)) {
      String ruleName = StringUtils.rightStrExact(lineText, "Validation Rule ").trim();
      simulatorFrame.goToValidation(valName, ruleName);
      return;
    }
    
    String pmName = StringUtils.rightStrExact(category, "volante.runtime.persistence.");
    if (!StringUtils.isEmpty(pmName)) {
      simulatorFrame.goToPersistenceDesigner(pmName);
      return;
    }

    // could not match against any category, so do nothing.
    
  }

  /**
   * Shared setup for both the message and trace areas, despite the parameter name. It gives them
   * an 11-point plain font in the area's current font family, a tab size of 4, read-only editing
   * and enabled context menus.
   */
  void init(MessageTextArea errorTextArea) {
    Insets margin = new Insets(2, 4, 2, 4);
    Font fnt = new Font(errorTextArea.getFont().getName(), Font.PLAIN, 11);

    errorTextArea.setMargin(margin);
    errorTextArea.setTabSize(4);
    errorTextArea.setFont(fnt);
    errorTextArea.setEditable(false);
    errorTextArea.enableContextMenus();
    errorTextArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));  
  }

  public MessageTextArea getErrorTextArea() {
    return errorTextArea;
  }

  MessageTextArea getTraceTextArea() {
    return traceTextArea;
  }
}
