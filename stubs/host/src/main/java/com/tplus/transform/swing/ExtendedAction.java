// Stand-in for the designer's class ExtendedAction: a menu or toolbar action with a help id.
package com.tplus.transform.swing;

import com.tplus.transform.swing.help.HelpManager;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public abstract class ExtendedAction extends AbstractAction {
  private static final String CHECKED = "checked", ROLLOVER_ICON = "rolloverIcon",
      DISABLED_ICON = "disabledIcon";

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

  public void setName(String name) {
    putValue(NAME, name);
  }

  /** Alternative actions that a toolbar button offers in a drop-down, kept under "actions". */
  public void setActions(List actions) {
    putValue("actions", actions);
  }

  public void setMnemonic(char mnemonic) {
    putValue(MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(mnemonic)));
  }

  public void setRolloverIcon(Icon icon) {
    putValue(ROLLOVER_ICON, icon);
  }

  public void setDisabledIcon(Icon icon) {
    putValue(DISABLED_ICON, icon);
  }

  /**
   * A key stroke such as "F5", "alt b", "Alt F5" or "ctrl brk": modifiers in any case, the key by
   * its name or character; brk (break) is the key that Ctrl+Pause gives.
   */
  public void setAccelerator(String keys) {
    String[] parts = keys.trim().split("\\s+");
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length - 1; i++) {
      String modifier = parts[i].toLowerCase();
      sb.append(modifier.equals("control") ? "ctrl" : modifier).append(' ');
    }
    String key = parts[parts.length - 1].toUpperCase();
    sb.append(key.equals("BRK") || key.equals("BREAK") ? "CANCEL" : key);
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(sb.toString()));
  }

  /** Makes the action a check item, checked or not. */
  public void setChecked(boolean checked) {
    putValue(CHECKED, Boolean.TRUE);
    putValue(SELECTED_KEY, Boolean.valueOf(checked));
  }

  public void setSelected(boolean selected) {
    putValue(SELECTED_KEY, Boolean.valueOf(selected));
  }

  public boolean isSelected() {
    return Boolean.TRUE.equals(getValue(SELECTED_KEY));
  }

  /** A check-box item for a check action, else a plain item. */
  public JMenuItem createMenuItem() {
    return getValue(CHECKED) != null ? new JCheckBoxMenuItem(this) : new JMenuItem(this);
  }

  /** The menu item of any action; showIcon false leaves its icon out. */
  public static JMenuItem createMenuItem(Action action, Component owner, boolean showIcon) {
    JMenuItem item = action instanceof ExtendedAction ? ((ExtendedAction) action).createMenuItem()
        : new JMenuItem(action);
    if (!showIcon) {
      item.setIcon(null);
    }
    return item;
  }

  /**
   * A toolbar button showing the icon (the name when there is none), with the description or
   * else the name as tooltip; a toggle button for a check action.
   */
  public static AbstractButton createButton(Action action) {
    AbstractButton button = action.getValue(CHECKED) != null ? new JToggleButton(action)
        : new JButton(action);
    button.setHideActionText(action.getValue(SMALL_ICON) != null);
    button.setFocusable(false);
    if (button.getToolTipText() == null) {
      button.setToolTipText((String) action.getValue(NAME));
    }
    button.setRolloverIcon((Icon) action.getValue(ROLLOVER_ICON));
    button.setDisabledIcon((Icon) action.getValue(DISABLED_ICON));
    return button;
  }
}
