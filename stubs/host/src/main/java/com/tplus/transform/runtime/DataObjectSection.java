// Stand-in for the designer's interface DataObjectSection: a repeating section of objects.
package com.tplus.transform.runtime;

import java.rmi.RemoteException;

public interface DataObjectSection {
  int getElementCount() throws TransformException, RemoteException;

  Object getElement(int index) throws TransformException, RemoteException;
}
