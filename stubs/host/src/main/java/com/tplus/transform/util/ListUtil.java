// Stand-in for the designer's class ListUtil.
package com.tplus.transform.util;

import java.util.Collections;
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

  /** The items joined with ", "; "" for null. */
  public static String toCSV(List list) {
    StringBuilder sb = new StringBuilder();
    for (Object item : list == null ? Collections.emptyList() : list) {
      sb.append(sb.length() > 0 ? ", " : "").append(item);
    }
    return sb.toString();
  }

  /**
   * Moves the items at the rows (ascending) up by one, a block at the top staying put; the rows
   * are updated to the new positions.
   */
  public static void moveRowsUp(List list, int[] rows) {
    int free = 0;
    for (int i = 0; i < rows.length; i++) {
      if (rows[i] > free) {
        Collections.swap(list, rows[i], rows[i] - 1);
        free = rows[i]--;
      } else {
        free = rows[i] + 1;
      }
    }
  }

  /** Moves the items at the rows (ascending) down by one, a block at the bottom staying put. */
  public static void moveRowsDown(List list, int[] rows) {
    int free = list.size() - 1;
    for (int i = rows.length - 1; i >= 0; i--) {
      if (rows[i] < free) {
        Collections.swap(list, rows[i], rows[i] + 1);
        free = rows[i]++;
      } else {
        free = rows[i] - 1;
      }
    }
  }
}
