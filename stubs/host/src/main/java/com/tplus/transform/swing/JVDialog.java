// Stand-in for the designer's class JVDialog: a dialog around a panel with OK and Cancel; OK calls
// checkValid() and then save() of a DialogPanel, and isOK() tells whether OK closed it.
package com.tplus.transform.swing;

import com.tplus.transform.swing.help.HelpManager;

import java.awt.BorderLayout;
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

public class JVDialog extends JDialog {
  private final JComponent panel;
  private boolean ok;

  public JVDialog(Window owner, String title, boolean modal, JComponent panel) {
    super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
    this.panel = panel;
    JPanel content = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(panel, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    buttons.add(okButton);
    buttons.add(cancelButton);
    content.add(buttons, BorderLayout.SOUTH);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          if (accept()) {
            ok = true;
            dispose();
          }
        } catch (IllegalStateException ex) {
          JOptionPane.showMessageDialog(JVDialog.this, ex.getMessage(), "Error",
              JOptionPane.ERROR_MESSAGE);
        }
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    getRootPane().setDefaultButton(okButton);
    setContentPane(content);
    pack();
    setLocationRelativeTo(owner);
  }

  public void setHelpId(String helpId) {
    HelpManager.setHelpIdString(getRootPane(), helpId);
  }

  public boolean isOK() {
    return ok;
  }

  /** What OK does before closing: the panel's checkValid() and save(), when it has them. */
  protected boolean accept() {
    return !(panel instanceof DialogPanel)
        || ((DialogPanel) panel).checkValid() && ((DialogPanel) panel).save();
  }
}
