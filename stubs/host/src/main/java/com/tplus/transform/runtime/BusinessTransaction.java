// Stand-in for the designer's interface BusinessTransaction: a deployed internal message.
package com.tplus.transform.runtime;

public interface BusinessTransaction {
  /** Null when the message is not persisted. */
  PersistenceManager getPersistenceManager();
}
