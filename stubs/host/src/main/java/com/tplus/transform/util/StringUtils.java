// Stand-in for the designer's class StringUtils: null-safe string helpers.
package com.tplus.transform.util;

public class StringUtils {
  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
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

  public static boolean equals(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /** null for an empty string. */
  public static String fixEmpty(String s) {
    return isEmpty(s) ? null : s;
  }

  /** The text before the first marker; all of s when the marker is absent. */
  public static String leftStr(String s, String marker) {
    int i = s.indexOf(marker);
    return i < 0 ? s : s.substring(0, i);
  }

  /** The text after the first marker; all of s when the marker is absent. */
  public static String rightStr(String s, String marker) {
    int i = s.indexOf(marker);
    return i < 0 ? s : s.substring(i + marker.length());
  }

  /** The text before the first marker; "" when the marker is absent. */
  public static String leftStrExact(String s, String marker) {
    int i = s.indexOf(marker);
    return i < 0 ? "" : s.substring(0, i);
  }

  /** The text after the first marker; "" when the marker is absent. */
  public static String rightStrExact(String s, String marker) {
    int i = s.indexOf(marker);
    return i < 0 ? "" : s.substring(i + marker.length());
  }

  /** The text between start and the next end; each absent marker is ignored as in rightStr. */
  public static String midStr(String s, String start, String end) {
    return leftStr(rightStr(s, start), end);
  }

  /** The text between start and the next end; null when either is absent. */
  public static String midStrExact(String s, String start, String end) {
    int i = s.indexOf(start);
    int j = i < 0 ? -1 : s.indexOf(end, i + start.length());
    return j < 0 ? null : s.substring(i + start.length(), j);
  }

  /** The parts of s between the separators, empty parts included. */
  public static String[] split(String s, String separator) {
    return s.split(java.util.regex.Pattern.quote(separator), -1);
  }
}
