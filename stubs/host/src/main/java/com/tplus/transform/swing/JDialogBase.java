// Stand-in for the designer's class JDialogBase: the designer's dialogs.
package com.tplus.transform.swing;

import java.awt.Frame;

import javax.swing.JDialog;

public class JDialogBase extends JDialog {
  public JDialogBase(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
  }
}
