// Stand-in for the designer's interface DataObject: a record of named, typed fields.
package com.tplus.transform.runtime;

import java.rmi.RemoteException;

public interface DataObject {
  int getFieldCount() throws RemoteException;

  String getFieldName(int index) throws RemoteException;

  /** The name of the field's type, such as "String" or "Binary". */
  String getFieldType(int index) throws RemoteException;
}
