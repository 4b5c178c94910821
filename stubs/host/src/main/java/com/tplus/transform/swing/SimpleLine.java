// Stand-in for the designer's class SimpleLine: a horizontal separator line.
package com.tplus.transform.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class SimpleLine extends JComponent {
  public SimpleLine(Color color) {
    setForeground(color);
    setPreferredSize(new Dimension(1, 1));
  }

  protected void paintComponent(Graphics g) {
    g.setColor(getForeground());
    g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
  }
}
