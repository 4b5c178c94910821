// Stand-in for the designer's class DialogPanel: a panel shown in a modal OK/Cancel dialog; OK
// calls checkValid() and then save().
package com.tplus.transform.swing;

import com.tplus.transform.swing.help.HelpManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class DialogPanel extends JPanel {
  private boolean ok;

  public abstract boolean save();

  public abstract boolean checkValid() throws IllegalStateException;

  /** Shows the panel and returns true when OK was pressed and the panel saved. */
  public boolean showDialog(Component owner, String title) {
    Window window = owner == null ? null
        : owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
    final JDialog dialog = new JDialog(window, title, JDialog.DEFAULT_MODALITY_TYPE);
    JPanel content = new JPanel(new BorderLayout());
    JComponent header = createHeader();
    if (header != null) {
      content.add(header, BorderLayout.NORTH);
    }
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(this, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    buttons.add(okButton);
    buttons.add(cancelButton);
    content.add(buttons, BorderLayout.SOUTH);
    ok = false;
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          if (checkValid() && save()) {
            ok = true;
            dialog.dispose();
          }
        } catch (IllegalStateException ex) {
          JOptionPane.showMessageDialog(dialog, ex.getMessage(), "Error",
              JOptionPane.ERROR_MESSAGE);
        }
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });
    dialog.getRootPane().setDefaultButton(okButton);
    dialog.setContentPane(content);
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
    content.remove(this);
    return ok;
  }

  public void setHelpId(String helpId) {
    HelpManager.setHelpIdString(this, helpId);
  }

  /** What the dialog shows above the panel; none here. */
  protected JComponent createHeader() {
    return null;
  }
}
