// Stand-in for the designer's interface Debugger: the step debugger of a running application.
package com.tplus.transform.runtime.vm.debugger;

import java.rmi.RemoteException;

public interface Debugger {
  void setSingleStep(boolean singleStep);

  void addDebugListener(DebugListener listener);

  void detach() throws RemoteException;
}
