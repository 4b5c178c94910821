// Stand-in for the designer's class JTextAreaExt: a text area that wraps at words.
package com.tplus.transform.swing.text;

import javax.swing.JTextArea;

public class JTextAreaExt extends JTextArea {
  public JTextAreaExt(int rows, int columns) {
    super(rows, columns);
    setLineWrap(true);
    setWrapStyleWord(true);
  }
}
