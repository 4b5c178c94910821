// Stand-in for the designer's class DetailMessagePane: error dialogs, with the stack trace of an
// exception below the message.
package com.tplus.transform.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DetailMessagePane extends JOptionPane {
  public static void showDetailErrorMessage(Component owner, String message) {
    showDetailErrorMessage(owner, message, "Error", null);
  }

  /** The exception's message (its name when it has none), with its stack trace. */
  public static void showDetailErrorMessage(Component owner, Throwable t) {
    String message = t.getMessage() != null ? t.getMessage() : t.toString();
    showDetailErrorMessage(owner, message, "Error", t);
  }

  public static void showDetailErrorMessage(Component owner, String message, String title) {
    showDetailErrorMessage(owner, message, title, null);
  }

  public static void showDetailErrorMessage(Component owner, String message, Throwable t) {
    showDetailErrorMessage(owner, message, "Error", t);
  }

  public static void showDetailErrorMessage(Component owner, String message, String title,
      Throwable t) {
    Object content = message;
    if (t != null) {
      StringWriter trace = new StringWriter();
      t.printStackTrace(new PrintWriter(trace));
      JTextArea details = new JTextArea(trace.toString());
      details.setEditable(false);
      JScrollPane scroll = new JScrollPane(details);
      scroll.setPreferredSize(new Dimension(500, 150));
      content = new Object[] {message, scroll};
    }
    JOptionPane.showMessageDialog(owner, content, title, JOptionPane.ERROR_MESSAGE);
  }
}
