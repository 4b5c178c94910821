// Stand-in for the designer's class IconTextField: a text field with an icon before the text.
package com.tplus.transform.swing.text;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JTextField;

public class IconTextField extends JTextField {
  private Icon icon;
  private int gap = 4;

  public IconTextField(int columns) {
    super(columns);
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
    revalidate();
    repaint();
  }

  public void setIconTextGap(int gap) {
    this.gap = gap;
  }

  public Insets getInsets() {
    Insets insets = super.getInsets();
    if (icon != null) {
      insets.left += icon.getIconWidth() + gap;
    }
    return insets;
  }

  public Insets getInsets(Insets insets) {
    Insets i = getInsets();
    insets.set(i.top, i.left, i.bottom, i.right);
    return insets;
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (icon != null) {
      int x = getBorder() == null ? 0 : getBorder().getBorderInsets(this).left;
      icon.paintIcon(this, g, x, (getHeight() - icon.getIconHeight()) / 2);
    }
  }
}
