// Stand-in for the designer's class DataGenSpecDialog: a dialog around a DataGenSpecUI, which
// edits the spec in place; closing it keeps the pattern being typed.
package com.tplus.transform.design.datagen.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DataGenSpecDialog extends JDialog {
  public DataGenSpecDialog(Frame owner, String title, boolean modal, final DataGenSpecUI ui) {
    super(owner, title, modal);
    JButton close = new JButton("Close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ui.stopEditing();
        dispose();
      }
    });
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        ui.stopEditing();
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(close);
    getContentPane().add(ui, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }
}
