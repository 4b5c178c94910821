// Stand-in for the designer's class JStatusBarData: one field of a status bar, by name, with
// its style (unused here) and width in characters.
package com.tplus.transform.swing;

public class JStatusBarData {
  final String name;
  final int style, width;

  public JStatusBarData(String name, int style, int width) {
    this.name = name;
    this.style = style;
    this.width = width;
  }
}
