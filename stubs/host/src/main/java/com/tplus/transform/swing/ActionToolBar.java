// Stand-in for the designer's class ActionToolBar: a toolbar of action buttons, and the buttons
// of a speed bar (a bar of vertical buttons at a window's edge).
package com.tplus.transform.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class ActionToolBar extends JToolBar {
  public ActionToolBar() {
  }

  public ActionToolBar(int orientation) {
    super(orientation);
  }

  public void initToolbar() {
    initToolbarUI(this);
  }

  /** A fixed toolbar whose buttons show their border only under the mouse. */
  public static void initToolbarUI(JToolBar toolBar) {
    toolBar.setFloatable(false);
    toolBar.setRollover(true);
  }

  /** The border of a toolbar right above a table: a line on every side but the bottom. */
  public void initTableToolBarBorder() {
    setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, SwingUtils.getBorderLineColor()));
  }

  /** A button for the action (its accelerator key runs it); null adds a separator. */
  public void addToolBarAction(Action action) {
    if (action == null) {
      addSeparator();
    } else {
      AbstractButton button = ExtendedAction.createButton(action);
      KeyStroke key = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
      if (key != null) {
        button.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(key, action);
        button.getActionMap().put(action, action);
      }
      add(button);
    }
  }

  /** A flat button showing only the icon, that runs the action. */
  public static AbstractButton createSpeedBarButton(JComponent parent, Icon icon, Action action) {
    JButton button = new JButton(action);
    button.setHideActionText(true);
    button.setIcon(icon);
    button.setToolTipText((String) action.getValue(Action.NAME));
    button.setFocusable(false);
    button.setBackground(parent.getBackground());
    button.setMargin(new java.awt.Insets(2, 2, 2, 2));
    return button;
  }

  /** The icon (if any) above the text written from bottom to top. */
  public static Icon createVerticalIcon(final String text, final Icon icon) {
    final Font font = UIManager.getFont("Button.font");
    FontRenderContext frc = new FontRenderContext(null, true, true);
    final int textWidth = (int) Math.ceil(font.getStringBounds(text, frc).getWidth());
    final int ascent = (int) Math.ceil(font.getLineMetrics(text, frc).getAscent());
    final int size = (int) Math.ceil(font.getLineMetrics(text, frc).getHeight());
    final int iconHeight = icon == null ? 0 : icon.getIconHeight() + 4;
    return new Icon() {
      public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        if (icon != null) {
          icon.paintIcon(c, g2, x + (getIconWidth() - icon.getIconWidth()) / 2, y);
        }
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(font);
        g2.setColor(c.getForeground());
        g2.translate(x + ascent, y + iconHeight + textWidth);
        g2.rotate(-Math.PI / 2);
        g2.drawString(text, 0, 0);
        g2.dispose();
      }

      public int getIconWidth() {
        return Math.max(size, icon == null ? 0 : icon.getIconWidth());
      }

      public int getIconHeight() {
        return iconHeight + textWidth;
      }
    };
  }
}
