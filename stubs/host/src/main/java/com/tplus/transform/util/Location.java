// Stand-in for the designer's class Location: a line and column in a text, both from 1.
package com.tplus.transform.util;

public class Location {
  private final int line, column;

  public Location(int line, int column) {
    this.line = line;
    this.column = column;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }
}
