// Stand-in for the designer's class ArrayUtils.
package com.tplus.transform.util;

import java.lang.reflect.Array;

public class ArrayUtils {
  /** first followed by the elements of rest, in an array of rest's component type. */
  public static Object[] addObjectAndArray(Object first, Object[] rest) {
    Object[] all = (Object[]) Array.newInstance(rest.getClass().getComponentType(), rest.length + 1);
    all[0] = first;
    System.arraycopy(rest, 0, all, 1, rest.length);
    return all;
  }

  /** The elements of a followed by those of b, in an array of a's component type. */
  public static Object add(Object[] a, Object[] b) {
    Object[] all = (Object[]) Array.newInstance(a.getClass().getComponentType(), a.length + b.length);
    System.arraycopy(a, 0, all, 0, a.length);
    System.arraycopy(b, 0, all, a.length, b.length);
    return all;
  }
}
