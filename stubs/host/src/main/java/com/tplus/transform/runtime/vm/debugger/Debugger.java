// Stand-in for the designer's interface Debugger: the debugger of a deployed application.
package com.tplus.transform.runtime.vm.debugger;

import java.rmi.RemoteException;

public interface Debugger {
  /** With single step on, the run stops at each step and tells its listeners. */
  void setSingleStep(boolean singleStep) throws RemoteException;

  void addDebugListener(DebugListener listener) throws RemoteException;

  /** Lets the run go on to its end without stopping. */
  void detach() throws RemoteException;
}
