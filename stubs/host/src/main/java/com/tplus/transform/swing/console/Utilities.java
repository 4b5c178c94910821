// Stand-in for the designer's class Utilities: console helpers; wildcard match of a file name.
package com.tplus.transform.swing.console;

import com.tplus.transform.util.GlobFilenameFilter;

public class Utilities {
  /** Whether the name matches the pattern, in which * stands for any characters and ? for one. */
  public static boolean match(String pattern, String name) {
    return new GlobFilenameFilter(pattern).accept(null, name);
  }
}
