// Stand-in for the designer's class StringUtils: null-safe string helpers.
package com.tplus.transform.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

  public static boolean equals(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public static String fixNull(String s) {
    return s == null ? "" : s;
  }

  /** The index of the first character of s that is one of chars, or -1. */
  public static int indexOneOf(String s, String chars) {
    for (int i = 0; i < s.length(); i++) {
      if (chars.indexOf(s.charAt(i)) >= 0) {
        return i;
      }
    }
    return -1;
  }

  /** The parts of s between the separators. */
  public static String[] split(String s, char separator) {
    return s.split(Pattern.quote(String.valueOf(separator)), -1);
  }

  /** The text after the first delim, or s itself when delim does not occur. */
  public static String rightStr(String s, String delim) {
    int i = s.indexOf(delim);
    return i < 0 ? s : s.substring(i + delim.length());
  }

  /** Replaces each ${key} that props holds by its value. */
  public static String replacePropertyInString(String s, Map props) {
    StringBuilder sb = new StringBuilder();
    int from = 0;
    for (int start; (start = s.indexOf("${", from)) >= 0; ) {
      int end = s.indexOf('}', start);
      if (end < 0) {
        break;
      }
      Object value = props.get(s.substring(start + 2, end));
      sb.append(s, from, start).append(value != null ? value : s.substring(start, end + 1));
      from = end + 1;
    }
    return sb.append(s.substring(from)).toString();
  }

  /** Replaces each ${name} whose system property is set by the property's value. */
  public static String replaceSystemPropertyInString(String s) {
    return replacePropertyInString(s, System.getProperties());
  }

  /** null for an empty string. */
  public static String fixEmpty(String s) {
    return isEmpty(s) ? null : s;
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
}
