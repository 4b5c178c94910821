// Stand-in for the designer's class JTextLabel: a label whose text wraps over several lines.
package com.tplus.transform.swing;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JTextLabel extends JTextArea {
  public JTextLabel(int rows, int columns) {
    super(rows, columns);
    setLineWrap(true);
    setWrapStyleWord(true);
    setEditable(false);
    setFocusable(false);
    setOpaque(false);
    setFont(UIManager.getFont("Label.font"));
  }
}
