// Stand-in for the designer's interface StatusTextDisplayer: a window with a status line.
package com.tplus.transform.swing;

public interface StatusTextDisplayer {
  void setStatusText(String text);
}
