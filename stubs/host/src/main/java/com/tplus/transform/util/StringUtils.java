// Stand-in for the designer's class StringUtils: null-safe string helpers.
package com.tplus.transform.util;

public class StringUtils {
  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }
}
