// Stand-in for the designer's class DebugListenerLocalBridge: hands the calls to a listener in
// the same JVM.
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
