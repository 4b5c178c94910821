// Stand-in for the designer's interface MessageFlow.
package com.tplus.transform.runtime;

import java.rmi.RemoteException;

public interface MessageFlow {
  /** An empty object describing the flow's input fields. */
  DataObject createInputDataObject() throws RemoteException;
}
