// Stand-in for the designer's class DataGenSpecDialog: a dialog around a DataGenSpecUI.
package com.tplus.transform.design.datagen.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DataGenSpecDialog extends JDialog {
  public DataGenSpecDialog(Frame owner, String title, boolean modal, DataGenSpecUI ui) {
    super(owner, title, modal);
    JButton close = new JButton("Close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(close);
    getContentPane().add(ui, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }
}
