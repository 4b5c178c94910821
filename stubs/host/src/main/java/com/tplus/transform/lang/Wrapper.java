// Stand-in for the designer's class Wrapper.
package com.tplus.transform.lang;

public class Wrapper {
  public static Object box(int value) {
    return Integer.valueOf(value);
  }
}
