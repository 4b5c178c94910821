// Stand-in for the designer's class DebugListenerLocalBridge: a listener handed to the debugger
// that passes each call on to a listener of the same virtual machine.
package com.tplus.transform.runtime.vm.debugger;

import com.tplus.transform.runtime.vm.VMEvent;

import java.rmi.RemoteException;

public class DebugListenerLocalBridge implements DebugListener {
  private final DebugListener listener;

  public DebugListenerLocalBridge(DebugListener listener) {
    this.listener = listener;
  }

  public void onBreakpoint(Breakpoint breakpoint) throws RemoteException {
    listener.onBreakpoint(breakpoint);
  }

  public void onStep() throws RemoteException {
    listener.onStep();
  }

  public void onEvent(VMEvent event) throws RemoteException {
    listener.onEvent(event);
  }
}
