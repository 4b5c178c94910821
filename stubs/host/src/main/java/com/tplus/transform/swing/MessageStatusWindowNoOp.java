// Stand-in for the designer's class MessageStatusWindowNoOp: a status window that shows nothing.
package com.tplus.transform.swing;

public class MessageStatusWindowNoOp extends MessageStatusWindow {
  public void display() {
  }

  public void setMessageText(String text) {
  }

  public void dispose() {
  }
}
