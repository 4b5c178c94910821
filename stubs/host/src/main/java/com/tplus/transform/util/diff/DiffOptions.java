// Stand-in for the designer's class DiffOptions: how two texts are compared: regular expressions
// masking parts of both, and whether case and white space count.
package com.tplus.transform.util.diff;

import java.util.ArrayList;
import java.util.List;

public class DiffOptions {
  private boolean ignoreCase, ignoreWhiteSpace;
  private final List<String> masks = new ArrayList<String>();

  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  public void setIgnoreCase(boolean ignoreCase) {
    this.ignoreCase = ignoreCase;
  }

  public boolean isIgnoreWhiteSpace() {
    return ignoreWhiteSpace;
  }

  public void setIgnoreWhiteSpace(boolean ignoreWhiteSpace) {
    this.ignoreWhiteSpace = ignoreWhiteSpace;
  }

  /** The regular expressions whose matches are masked out before comparing. */
  public List<String> getMasks() {
    return masks;
  }

  /** The text as compared: masked, white space runs made one space, lower case, as set. */
  public String apply(String text) {
    for (String mask : masks) {
      text = text.replaceAll(mask, "#");
    }
    if (ignoreWhiteSpace) {
      text = text.replaceAll("\\s+", " ").trim();
    }
    return ignoreCase ? text.toLowerCase() : text;
  }
}
