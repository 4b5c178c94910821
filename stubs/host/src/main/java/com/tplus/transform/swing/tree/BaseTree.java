// Stand-in for the designer's class BaseTree: a tree with a context menu built, at each popup
// trigger, from the actions a subclass lists for the clicked path (a PopupMenuAction a sub-menu).
package com.tplus.transform.swing.tree;

import com.tplus.transform.swing.PopupMenuAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class BaseTree extends JTree {
  public BaseTree() {
    super(new DefaultTreeModel(null));
  }

  /** Shows the context menu on a popup trigger; the clicked node gets selected first. */
  public void enableContextMenuSupport() {
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showContextMenu(e);
      }

      public void mouseReleased(MouseEvent e) {
        showContextMenu(e);
      }
    });
  }

  private void showContextMenu(MouseEvent e) {
    if (!e.isPopupTrigger()) {
      return;
    }
    TreePath path = getPathForLocation(e.getX(), e.getY());
    if (path != null && !isPathSelected(path)) {
      setSelectionPath(path);
    }
    List actions = new ArrayList();
    getContextMenuActions(actions, path);
    JPopupMenu menu = PopupMenuAction.createPopupMenu(actions);
    if (menu.getComponentCount() > 0) {
      menu.show(this, e.getX(), e.getY());
    }
  }

  /** Adds the context menu's actions for the path (null for a separator). */
  protected void getContextMenuActions(List actions, TreePath path) {
  }

  /** Expands the path's parents and scrolls the path into view. */
  public void makeVisibleExt(TreePath path) {
    makeVisible(path);
    scrollPathToVisible(path);
  }
}
