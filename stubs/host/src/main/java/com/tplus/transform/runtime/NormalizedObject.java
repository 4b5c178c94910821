// Stand-in for the designer's interface NormalizedObject: one internal message object.
package com.tplus.transform.runtime;

public interface NormalizedObject {
  String toXMLString();
}
