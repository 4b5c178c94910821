// Stand-in for the designer's class GlobFilenameFilter: accepts file names matching a pattern in
// which * stands for any characters and ? for one.
package com.tplus.transform.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class GlobFilenameFilter implements FilenameFilter {
  private final Pattern pattern;

  public GlobFilenameFilter(String glob) {
    StringBuilder regex = new StringBuilder();
    for (char c : glob.toCharArray()) {
      regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    }
    pattern = Pattern.compile(regex.toString());
  }

  public boolean accept(File dir, String name) {
    return pattern.matcher(name).matches();
  }
}
