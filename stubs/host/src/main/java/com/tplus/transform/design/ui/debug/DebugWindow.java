// Stand-in for the designer's class DebugWindow: the designer's window of a debugged run, which
// shows where the run stopped and steps it or lets it continue.
package com.tplus.transform.design.ui.debug;

import com.tplus.transform.design.TopLevelEntityExt;
import com.tplus.transform.runtime.vm.VMEvent;
import com.tplus.transform.runtime.vm.debugger.Breakpoint;
import com.tplus.transform.runtime.vm.debugger.DebugListener;
import com.tplus.transform.runtime.vm.debugger.DebugListenerLocalBridge;
import com.tplus.transform.runtime.vm.debugger.Debugger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DebugWindow extends JPanel {
  private final JLabel status = new JLabel("Not debugging");
  private final Action step = new AbstractAction("Step") {
    public void actionPerformed(ActionEvent e) {
      goOn(true);
    }
  };
  private final Action resume = new AbstractAction("Continue") {
    public void actionPerformed(ActionEvent e) {
      goOn(false);
    }
  };
  private TopLevelEntityExt entity;
  private volatile Debugger debugger;
  /** The place of the last step the debugger reported. */
  private volatile String location;

  public DebugWindow() {
    super(new BorderLayout());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(new JButton(step));
    buttons.add(new JButton(resume));
    buttons.add(status);
    add(buttons, BorderLayout.NORTH);
    step.setEnabled(false);
    resume.setEnabled(false);
  }

  public void setActiveEntity(TopLevelEntityExt entity) {
    this.entity = entity;
  }

  /** Binds to the debugger, which tells this window the place of each step. */
  public void setDebugger(Debugger debugger) {
    this.debugger = debugger;
    location = null;
    debugger.addDebugListener(new DebugListenerLocalBridge(new DebugListener() {
      public void onBreakpoint(Breakpoint breakpoint) {
      }

      public void onStep() {
      }

      public void onEvent(VMEvent event) {
        location = event.toString();
      }
    }));
    show("Debugging " + (entity == null ? "" : entity.getName()), false);
  }

  /** The run stopped at a breakpoint or step: it is held there until Step or Continue. */
  public void onDebugCallback() {
    Debugger current = debugger;
    if (current != null) {
      current.suspend();
    }
    show("Stopped at " + location, true);
  }

  public void onDebugCompleted() {
    debugger = null;
    show("Not debugging", false);
  }

  /** Lets the held run go on, to the next step or, when not stepping, to its end. */
  private void goOn(boolean stepping) {
    Debugger current = debugger;
    if (current == null) {
      return;
    }
    show("Running", false);
    current.setSingleStep(stepping);
    current.resume();
  }

  private void show(final String text, final boolean stopped) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        status.setText(text);
        step.setEnabled(stopped);
        resume.setEnabled(stopped);
      }
    });
  }
}
