// Stand-in for the designer's class ListUtil.
package com.tplus.transform.util;

import java.util.List;

public class ListUtil {
  /** One line per item. */
  public static String listToString(List list) {
    StringBuilder sb = new StringBuilder();
    for (Object item : list) {
      sb.append(item).append('\n');
    }
    return sb.toString();
  }
}
