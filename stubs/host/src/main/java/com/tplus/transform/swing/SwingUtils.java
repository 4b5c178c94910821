// Stand-in for the designer's class SwingUtils.
package com.tplus.transform.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class SwingUtils {
  public static final int CTRL_MASK = ActionEvent.CTRL_MASK;
  public static final Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);

  /** Runs at once on the event thread, or later from any other thread. */
  public static void invokeNowOrLater(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingUtilities.invokeLater(r);
    }
  }

  /** Runs on the event thread and waits: at once when called there. */
  public static void invokeAndWait(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw cause instanceof RuntimeException ? (RuntimeException) cause
          : new RuntimeException(cause);
    }
  }

  public static void maximizeWindow(Frame frame) {
    frame.setBounds(frame.getGraphicsConfiguration().getBounds());
    frame.setExtendedState(Frame.MAXIMIZED_BOTH);
  }

  public static void bringToFront(Frame frame) {
    frame.setVisible(true);
    if (frame.getState() == Frame.ICONIFIED) {
      frame.setState(Frame.NORMAL);
    }
    frame.toFront();
  }

  /** The owner's screen, or null (the default screen) without an owner. */
  public static GraphicsConfiguration getGraphicsConfiguration(Frame owner) {
    return owner == null ? null : owner.getGraphicsConfiguration();
  }

  /** A class-path image of the class, or null. */
  public static Image getToolkitImage(String path, Class c) {
    URL url = c.getResource(path);
    return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
  }

  public static Color getBorderLineColor() {
    Color color = UIManager.getColor("controlShadow");
    return color != null ? color : Color.GRAY;
  }

  public static Component createToolBarSeparator(JToolBar toolBar) {
    return new JToolBar.Separator();
  }

  public static boolean isNativeLookAndFeel() {
    return UIManager.getLookAndFeel().isNativeLookAndFeel();
  }

  public static void showWaitCursor(Component c, boolean wait) {
    c.setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
  }

  /** The platform's popup trigger, or a right click, whatever the mouse event. */
  public static boolean isPopupTrigger(MouseEvent e) {
    return e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e);
  }

  public static boolean isContextMenuEvent(MouseEvent e) {
    return isPopupTrigger(e);
  }

  /** Runs once on the event thread after the delay. */
  public static void invokeAfter(int millis, final Runnable r) {
    Timer timer = new Timer(millis, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        r.run();
      }
    });
    timer.setRepeats(false);
    timer.start();
  }

  /** Lets HTML text in the component use the component's font. */
  public static void htmlize(JComponent component) {
    component.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
  }
}
