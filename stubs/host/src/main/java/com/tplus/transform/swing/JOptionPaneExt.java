// Stand-in for the designer's class JOptionPaneExt: option dialogs with a help topic.
package com.tplus.transform.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

public class JOptionPaneExt {
  /** The text entered, or null when cancelled. */
  public static String showInputDialog(Component owner, Object message, String title,
      String helpId, int messageType) {
    return JOptionPane.showInputDialog(owner, message, title, messageType);
  }
}
