// Stand-in for the designer's class DebugWindow: the designer's window of a debugged run, which
// tells whether the run is stopped.
package com.tplus.transform.design.ui.debug;

import com.tplus.transform.design.TopLevelEntityExt;
import com.tplus.transform.runtime.vm.debugger.Debugger;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DebugWindow extends JPanel {
  private final JLabel status = new JLabel("Not debugging");
  private TopLevelEntityExt entity;
  private Debugger debugger;

  public DebugWindow() {
    super(new BorderLayout());
    add(status, BorderLayout.NORTH);
  }

  public void setActiveEntity(TopLevelEntityExt entity) {
    this.entity = entity;
  }

  public void setDebugger(Debugger debugger) {
    this.debugger = debugger;
    status.setText("Debugging " + (entity == null ? "" : entity.getName()));
  }

  /** The run stopped at a breakpoint or step. */
  public void onDebugCallback() {
    status.setText("Stopped" + (entity == null ? "" : " in " + entity.getName()));
  }

  public void onDebugCompleted() {
    debugger = null;
    status.setText("Not debugging");
  }
}
