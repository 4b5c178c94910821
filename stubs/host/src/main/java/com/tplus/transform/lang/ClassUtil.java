// Stand-in for the designer's class ClassUtil.
package com.tplus.transform.lang;

public class ClassUtil {
  public static String getSimpleName(Class c) {
    return c.getSimpleName();
  }
}
