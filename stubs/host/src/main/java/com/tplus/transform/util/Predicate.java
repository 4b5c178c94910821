// Stand-in for the designer's interface Predicate: a test on an object.
package com.tplus.transform.util;

public interface Predicate {
  boolean evaluate(Object object);
}
