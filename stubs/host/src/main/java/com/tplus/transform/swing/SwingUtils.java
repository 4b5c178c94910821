// Stand-in for the designer's class SwingUtils.
package com.tplus.transform.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class SwingUtils {
  public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();

  /** The colour of thin separator lines. */
  public static Color getBorderLineColor() {
    return UIManager.getColor("controlShadow");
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

  /** Runs at once on the event thread, or later from any other thread. */
  public static void invokeNowOrLater(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingUtilities.invokeLater(r);
    }
  }
}
