// Stand-in for the designer's interface Debugger: the step debugger of a running application.
package com.tplus.transform.runtime.vm.debugger;

import java.rmi.RemoteException;

public interface Debugger {
  void setSingleStep(boolean singleStep);

  void addDebugListener(DebugListener listener);

  /** Holds the run at the step being reported to the listeners, until resume. */
  void suspend();

  /** Lets a held run go on: to the next step when single stepping, else to its end. */
  void resume();

  void detach() throws RemoteException;
}
