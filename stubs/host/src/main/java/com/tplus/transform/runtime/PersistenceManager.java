// Stand-in for the designer's interface PersistenceManager: the named queries of a persisted
// internal message.
package com.tplus.transform.runtime;

import java.rmi.RemoteException;

public interface PersistenceManager {
  QueryDef[] getQueries();

  QueryDef getQuery(String name);

  NormalizedObjectCollection find(Query query) throws TransformException, RemoteException;

  /** Deletes the matches and gives their count. */
  int removeMessages(Query query) throws TransformException, RemoteException;
}
