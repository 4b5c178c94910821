// Stand-in for the designer's class StringUtils: null-safe string helpers.
package com.tplus.transform.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  /** The part of s before the first sep, or s when it holds none. */
  public static String leftStr(String s, String sep) {
    int i = s.indexOf(sep);
    return i < 0 ? s : s.substring(0, i);
  }

  /** The parts of s between the separators, empty parts left out; none for null. */
  public static String[] split(String s, String separator) {
    List<String> parts = new ArrayList<String>();
    if (s != null) {
      for (String part : s.split(Pattern.quote(separator))) {
        if (part.length() > 0) {
          parts.add(part);
        }
      }
    }
    return parts.toArray(new String[0]);
  }

  /** Replaces each ${name} whose system property is set by the property's value. */
  public static String replaceSystemPropertyInString(String s) {
    StringBuilder sb = new StringBuilder();
    int from = 0;
    for (int start; (start = s.indexOf("${", from)) >= 0; ) {
      int end = s.indexOf('}', start);
      if (end < 0) {
        break;
      }
      String value = System.getProperty(s.substring(start + 2, end));
      sb.append(s, from, start).append(value != null ? value : s.substring(start, end + 1));
      from = end + 1;
    }
    return sb.append(s.substring(from)).toString();
  }
}
