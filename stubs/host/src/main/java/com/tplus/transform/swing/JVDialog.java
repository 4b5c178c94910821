// Stand-in for the designer's class JVDialog: a dialog around a panel with OK and Cancel; OK
// checks and saves a DialogPanel first, and isOK() tells whether OK closed it.
package com.tplus.transform.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JVDialog extends JDialog {
  private boolean ok;

  public JVDialog(Frame owner, String title, boolean modal, final JComponent panel) {
    super(owner, title, modal);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    buttons.add(okButton);
    buttons.add(cancelButton);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!(panel instanceof DialogPanel)
            || ((DialogPanel) panel).checkValid() && ((DialogPanel) panel).save()) {
          ok = true;
          dispose();
        }
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    pack();
    setLocationRelativeTo(owner);
  }

  public boolean isOK() {
    return ok;
  }
}
