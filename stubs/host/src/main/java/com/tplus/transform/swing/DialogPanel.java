// Stand-in for the designer's class DialogPanel: a panel shown in a modal OK/Cancel dialog; OK
// calls checkValid() and then save().
package com.tplus.transform.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class DialogPanel extends JPanel {
  public abstract boolean save();

  public abstract boolean checkValid() throws IllegalStateException;

  /** Shows the panel and returns true when OK was pressed and the panel saved. */
  public boolean showDialog(Component owner, String title) {
    Window window = owner == null ? null
        : owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
    JComponent content = this;
    JComponent header = createHeader();
    if (header != null) {
      content = new JPanel(new BorderLayout());
      content.add(header, BorderLayout.NORTH);
      content.add(this, BorderLayout.CENTER);
    }
    JVDialog dialog = new JVDialog(window, title, true, content) {
      protected boolean accept() {
        return checkValid() && save();
      }
    };
    dialog.setVisible(true);
    content.remove(this);
    return dialog.isOK();
  }

  /** What the dialog shows above the panel; none here. */
  protected JComponent createHeader() {
    return null;
  }
}
