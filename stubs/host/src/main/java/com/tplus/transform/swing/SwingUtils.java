// Stand-in for the designer's class SwingUtils.
package com.tplus.transform.swing;

import javax.swing.SwingUtilities;

public class SwingUtils {
  /** Runs at once on the event thread, or later from any other thread. */
  public static void invokeNowOrLater(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingUtilities.invokeLater(r);
    }
  }
}
