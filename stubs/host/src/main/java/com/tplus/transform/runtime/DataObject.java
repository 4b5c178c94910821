// Stand-in for the designer's interface DataObject: field names and types.
package com.tplus.transform.runtime;

public interface DataObject {
  int getFieldCount();

  String getFieldName(int index);

  String getFieldType(int index);
}
