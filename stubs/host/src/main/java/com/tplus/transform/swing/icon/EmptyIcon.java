// Stand-in for the designer's class EmptyIcon: a blank 16x16 icon.
package com.tplus.transform.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {
  public static final EmptyIcon DEFAULT = new EmptyIcon();

  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  public int getIconWidth() {
    return 16;
  }

  public int getIconHeight() {
    return 16;
  }
}
