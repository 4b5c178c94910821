// Stand-in for the designer's class SimpleLineBorder: one-pixel lines on the sides named by a
// mask: 1 top, 2 left, 4 bottom, 8 right.
package com.tplus.transform.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class SimpleLineBorder extends AbstractBorder {
  private final int sides;
  private final Color color;

  public SimpleLineBorder(int sides, Color color) {
    this.sides = sides;
    this.color = color;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
    g.setColor(color);
    if ((sides & 1) != 0) {
      g.drawLine(x, y, x + w - 1, y);
    }
    if ((sides & 2) != 0) {
      g.drawLine(x, y, x, y + h - 1);
    }
    if ((sides & 4) != 0) {
      g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
    }
    if ((sides & 8) != 0) {
      g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
    }
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    insets.set(sides & 1, (sides >> 1) & 1, (sides >> 2) & 1, (sides >> 3) & 1);
    return insets;
  }
}
