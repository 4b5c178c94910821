// Stand-in for the designer's class JVTabbedDialog: a dialog with a tab per dialog panel; OK
// checks every panel, then saves them all.
package com.tplus.transform.swing;

import com.tplus.transform.swing.help.HelpManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JVTabbedDialog extends JDialog {
  private final List<DialogPanel> panels = new ArrayList<DialogPanel>();
  private final JTabbedPane tabs = new JTabbedPane();
  private boolean ok;

  public JVTabbedDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton okButton = new JButton("OK"), cancelButton = new JButton("Cancel");
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOK();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
  }

  public void setHelpId(String helpId) {
    HelpManager.setHelpIdString(getRootPane(), helpId);
  }

  /** Adds a tab, titled with the panel's display name. */
  public void addPanel(DialogPanel panel) {
    panels.add(panel);
  }

  /** Shows the dialog; true when OK saved every panel. */
  public boolean showDialog() {
    tabs.removeAll();
    for (DialogPanel panel : panels) {
      JPanel tab = new JPanel(new BorderLayout());
      JComponent header = panel.createHeader();
      if (header != null) {
        tab.add(header, BorderLayout.NORTH);
      }
      tab.add(panel, BorderLayout.CENTER);
      tabs.addTab(panel.getDisplayName(), tab);
    }
    ok = false;
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
    return ok;
  }

  private void onOK() {
    try {
      for (int i = 0; i < panels.size(); i++) {
        if (!panels.get(i).checkValid()) {
          tabs.setSelectedIndex(i);
          return;
        }
      }
      for (int i = 0; i < panels.size(); i++) {
        if (!panels.get(i).save()) {
          tabs.setSelectedIndex(i);
          return;
        }
      }
    } catch (IllegalStateException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    ok = true;
    dispose();
  }
}
