// Stand-in for the designer's interface PersistenceManager: the named queries of an internal
// message, run against its database.
package com.tplus.transform.runtime;

import java.rmi.RemoteException;

public interface PersistenceManager {
  QueryDef[] getQueries() throws RemoteException;

  QueryDef getQuery(String name) throws RemoteException;

  NormalizedObjectCollection find(Query query) throws TransformException, RemoteException;

  /** Deletes the objects the query finds and returns how many. */
  int removeMessages(Query query) throws TransformException, RemoteException;
}
