// Stand-in for the designer's class PopupMenuAction: an action that stands for a sub-menu of
// actions (null for a separator).
package com.tplus.transform.swing;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class PopupMenuAction extends ExtendedAction {
  private final List<Action> actions = new ArrayList<Action>();

  public PopupMenuAction(String name) {
    super(name, (String) null);
  }

  public void add(Action action) {
    actions.add(action);
  }

  public void addSeparator() {
    actions.add(null);
  }

  public void actionPerformed(ActionEvent e) {
  }

  /**
   * Adds the action to a component's context actions; its key stroke, and those of a sub-menu's
   * actions, work in the component.
   */
  public static void addContextAction(JComponent owner, List<Action> actions, Action action) {
    actions.add(action);
    addKeys(owner, action);
  }

  private static void addKeys(JComponent owner, Action action) {
    KeyStroke key = action == null ? null : (KeyStroke) action.getValue(ACCELERATOR_KEY);
    if (key != null) {
      owner.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, action);
      owner.getActionMap().put(action, action);
    }
    if (action instanceof PopupMenuAction) {
      for (Action sub : ((PopupMenuAction) action).actions) {
        addKeys(owner, sub);
      }
    }
  }

  /** A context menu of the actions: null a separator, a PopupMenuAction a sub-menu. */
  public static JPopupMenu createPopupMenu(List<Action> actions) {
    JPopupMenu menu = new JPopupMenu();
    addItems(menu, actions);
    return menu;
  }

  /** Separators only between items: none first, last or twice in a row. */
  private static void addItems(Container menu, List<Action> actions) {
    for (Action action : actions) {
      int count = menu.getComponentCount();
      if (action == null) {
        if (count > 0 && !(menu.getComponent(count - 1) instanceof JPopupMenu.Separator)) {
          menu.add(new JPopupMenu.Separator());
        }
      } else if (action instanceof PopupMenuAction) {
        JMenu sub = new JMenu(action);
        addItems(sub.getPopupMenu(), ((PopupMenuAction) action).actions);
        menu.add(sub);
      } else {
        menu.add(ExtendedAction.createMenuItem(action, null, true));
      }
    }
    int count = menu.getComponentCount();
    if (count > 0 && menu.getComponent(count - 1) instanceof JPopupMenu.Separator) {
      menu.remove(count - 1);
    }
  }
}
