// Stand-in for the designer's interface DebugListener: told where a debugged run stops.
package com.tplus.transform.runtime.vm.debugger;

import com.tplus.transform.runtime.vm.VMEvent;

import java.rmi.RemoteException;

public interface DebugListener {
  void onBreakpoint(Breakpoint breakpoint) throws RemoteException;

  void onStep() throws RemoteException;

  void onEvent(VMEvent event) throws RemoteException;
}
