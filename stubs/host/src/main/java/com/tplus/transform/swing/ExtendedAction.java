// Stand-in for the designer's class ExtendedAction: a menu or toolbar action with a help id.
package com.tplus.transform.swing;

import com.tplus.transform.swing.help.HelpManager;

import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public abstract class ExtendedAction extends AbstractAction {
  /** The icon is a class-path resource of the action's own class; null for none. */
  public ExtendedAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      putValue(SMALL_ICON, ImageUtils.getImage(iconPath, this));
    }
  }

  public ExtendedAction(String name, Icon icon, char mnemonic) {
    super(name, icon);
    if (mnemonic != '\0') {
      putValue(MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(mnemonic)));
    }
  }

  public void setHelpId(String helpId) {
    putValue(HelpManager.HELP_ID, helpId);
  }

  public void setDescription(String description) {
    putValue(SHORT_DESCRIPTION, description);
  }

  /** A menu item for the action. */
  public JMenuItem createMenuItem() {
    return new JMenuItem(this);
  }

  public void setName(String name) {
    putValue(NAME, name);
  }

  /** Alternative actions that a toolbar button offers in a drop-down, kept under "actions". */
  public void setActions(List actions) {
    putValue("actions", actions);
  }
}
