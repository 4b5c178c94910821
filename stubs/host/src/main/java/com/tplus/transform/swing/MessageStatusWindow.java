// Stand-in for the designer's class MessageStatusWindow: a small window telling what a long job
// is doing.
package com.tplus.transform.swing;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class MessageStatusWindow {
  private JWindow window;
  private final JLabel label = new JLabel(" ");

  public void display() {
    if (window == null) {
      window = new JWindow();
      label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
          BorderFactory.createEmptyBorder(10, 20, 10, 20)));
      window.getContentPane().add(label);
    }
    window.pack();
    window.setLocationRelativeTo(null);
    window.setVisible(true);
  }

  public void setMessageText(String text) {
    label.setText(text);
    if (window != null) {
      window.pack();
    }
  }

  public void dispose() {
    if (window != null) {
      window.dispose();
      window = null;
    }
  }
}
