// Stand-in for the designer's class MergedIcon: an icon with a badge drawn over its lower right
// corner; either may be null.
package com.tplus.transform.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class MergedIcon implements Icon {
  private final Icon icon, badge;

  public MergedIcon(Icon icon, Icon badge) {
    this.icon = icon;
    this.badge = badge;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (icon != null) {
      icon.paintIcon(c, g, x, y);
    }
    if (badge != null) {
      badge.paintIcon(c, g, x + getIconWidth() - badge.getIconWidth(),
          y + getIconHeight() - badge.getIconHeight());
    }
  }

  public int getIconWidth() {
    return Math.max(icon == null ? 0 : icon.getIconWidth(), badge == null ? 0 : badge.getIconWidth());
  }

  public int getIconHeight() {
    return Math.max(icon == null ? 0 : icon.getIconHeight(), badge == null ? 0 : badge.getIconHeight());
  }
}
