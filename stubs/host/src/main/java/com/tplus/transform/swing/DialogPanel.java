// Stand-in for the designer's class DialogPanel: a panel shown in a modal OK/Cancel dialog; OK
// calls checkValid() and then save().
package com.tplus.transform.swing;

import com.tplus.transform.swing.help.HelpManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public abstract class DialogPanel extends JPanel {
  private String displayName;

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

  public void setHelpId(String helpId) {
    HelpManager.setHelpIdString(this, helpId);
  }

  /** The panel's title as a tab of a tabbed dialog. */
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /** A titled separator across a MigLayout container. */
  public static void addSeparator(Container container, String title) {
    container.add(new JLabel(title), "span, split 2");
    container.add(new JSeparator(), "growx, wrap");
  }

  /** What the dialog shows above the panel; none here. */
  protected JComponent createHeader() {
    return null;
  }
}
