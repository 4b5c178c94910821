// Part of the designer stand-in: the explorer tree of the open cartridge or project.
package com.tplus.transform.design.app;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.Entity;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.VolanteProject;
import com.tplus.transform.design.app.ext.DesignElementSelectionListener;
import com.tplus.transform.design.app.ext.IExplorerWindow;

import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ExplorerWindow extends JScrollPane implements IExplorerWindow {
  private final JTree tree = new JTree(new DefaultTreeModel(null));

  ExplorerWindow() {
    setViewportView(tree);
  }

  void setEntity(Entity entity) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(entity);
    if (entity instanceof VolanteProject) {
      for (Cartridge cartridge : ((VolanteProject) entity).getCartridges()) {
        root.add(new DefaultMutableTreeNode(cartridge));
      }
    }
    tree.setModel(new DefaultTreeModel(root));
  }

  public IDesignElement getSelectedElementAncestor(Class c) {
    TreePath path = tree.getSelectionPath();
    for (; path != null; path = path.getParentPath()) {
      Object element = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
      if (c.isInstance(element)) {
        return (IDesignElement) element;
      }
    }
    return null;
  }

  /** Tells the listener the element selected, or null when a node of another kind is. */
  void addSelectionListener(final DesignElementSelectionListener listener) {
    tree.addTreeSelectionListener(e -> {
      TreePath path = tree.getSelectionPath();
      Object o = path == null ? null
          : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
      listener.selectionChanged(o instanceof IDesignElement ? (IDesignElement) o : null);
    });
  }

  /** Selects the element's node; false when the tree does not hold it. */
  boolean select(Object element) {
    Object root = tree.getModel().getRoot();
    if (root == null) {
      return false;
    }
    for (Enumeration e = ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
        e.hasMoreElements(); ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (node.getUserObject() == element) {
        tree.setSelectionPath(new TreePath(node.getPath()));
        return true;
      }
    }
    return false;
  }
}
