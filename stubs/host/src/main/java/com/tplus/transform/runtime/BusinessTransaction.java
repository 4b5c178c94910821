// Stand-in for the designer's interface BusinessTransaction: a deployed internal message.
package com.tplus.transform.runtime;

import java.rmi.RemoteException;

public interface BusinessTransaction {
  /** The message's persistence, or null when it has none. */
  PersistenceManager getPersistenceManager() throws RemoteException;
}
