// Stand-in for the designer's class TreeFindAction: type-to-find in a tree: the text typed (anew
// after a second's pause) selects the next node whose label starts with, or contains, it.
package com.tplus.transform.swing.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeFindAction {
  private boolean startsWith = true, searchCollapsed;
  private String typed = "";
  private long lastTyped;

  public void setStartsWith(boolean startsWith) {
    this.startsWith = startsWith;
  }

  /** Also finds nodes below collapsed ones. */
  public void setSearchCollapsed(boolean searchCollapsed) {
    this.searchCollapsed = searchCollapsed;
  }

  public void install(final JTree tree) {
    tree.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (Character.isISOControl(c) || e.isControlDown() || e.isAltDown() || e.isMetaDown()) {
          return;
        }
        typed = (e.getWhen() - lastTyped > 1000 ? "" : typed) + Character.toLowerCase(c);
        lastTyped = e.getWhen();
        TreePath match = find(tree);
        if (match != null) {
          tree.setSelectionPath(match);
          tree.scrollPathToVisible(match);
        }
        e.consume();
      }
    });
  }

  /** The first match from the selected node on, in tree order, wrapping around. */
  private TreePath find(JTree tree) {
    TreeModel model = tree.getModel();
    if (model == null || model.getRoot() == null) {
      return null;
    }
    List<TreePath> paths = new ArrayList<TreePath>();
    collect(tree, new TreePath(model.getRoot()), paths);
    int start = Math.max(0, paths.indexOf(tree.getSelectionPath()));
    for (int i = 0; i < paths.size(); i++) {
      TreePath path = paths.get((start + i) % paths.size());
      String label = String.valueOf(path.getLastPathComponent()).toLowerCase();
      if (startsWith ? label.startsWith(typed) : label.contains(typed)) {
        return path;
      }
    }
    return null;
  }

  private void collect(JTree tree, TreePath path, List<TreePath> paths) {
    paths.add(path);
    if (searchCollapsed || tree.isExpanded(path)) {
      Object node = path.getLastPathComponent();
      for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
        collect(tree, path.pathByAddingChild(tree.getModel().getChild(node, i)), paths);
      }
    }
  }
}
