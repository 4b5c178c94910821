// Stand-in for the designer's interface MessageFlow: a deployed message flow.
package com.tplus.transform.runtime;

import java.rmi.RemoteException;

public interface MessageFlow {
  /** An empty object holding one field per input of the flow. */
  DataObject createInputDataObject() throws RemoteException;
}
