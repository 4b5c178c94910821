// Stand-in for the designer's interface NormalizedObject: one object of an internal message.
package com.tplus.transform.runtime;

import java.rmi.RemoteException;

public interface NormalizedObject {
  String toXMLString() throws TransformException, RemoteException;
}
