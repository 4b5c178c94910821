// Stand-in for the designer's class Theme: the look and feel of the designer's windows.
package com.tplus.transform.swing;

import javax.swing.UIManager;

public class Theme {
  /** The platform's look and feel; Swing's own when it cannot be set. */
  public static void initLookAndFeel() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      // keep the default
    }
  }
}
