// Part of the designer stand-in: the explorer tree of the open cartridge or project, with each
// cartridge's messages, mappings and flows and their parts (validation rules, input and output
// formats, destination fields, activities).
package com.tplus.transform.design.app;

import com.tplus.transform.design.BaseMappingRules;
import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.DataField;
import com.tplus.transform.design.DataFormat;
import com.tplus.transform.design.Entity;
import com.tplus.transform.design.FieldValidationRule;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.IMessage;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.design.InternalMessageChild;
import com.tplus.transform.design.MessageFlow;
import com.tplus.transform.design.MessageMapping;
import com.tplus.transform.design.ServiceElement;
import com.tplus.transform.design.ValidationRules;
import com.tplus.transform.design.VolanteProject;
import com.tplus.transform.design.app.ext.DesignElementSelectionListener;
import com.tplus.transform.design.app.ext.IExplorerWindow;

import java.util.Enumeration;
import java.util.List;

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
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(cartridge);
        addElements(node, cartridge);
        root.add(node);
      }
    } else if (entity instanceof Cartridge) {
      addElements(root, (Cartridge) entity);
    }
    tree.setModel(new DefaultTreeModel(root));
  }

  /** A node for each message, mapping and flow of the cartridge, holding its parts. */
  private static void addElements(DefaultMutableTreeNode parent, Cartridge cartridge) {
    for (ServiceElement element : cartridge.getServiceElements()) {
      DefaultMutableTreeNode node = node(element, element.getName());
      if (element instanceof IMessage) {
        for (Object validations : ((IMessage) element).getValidationRulesList()) {
          DefaultMutableTreeNode rules = node(validations, "Validations");
          for (FieldValidationRule rule : ((ValidationRules) validations)
              .getAllValidationRules()) {
            rules.add(node(rule, rule.getName()));
          }
          node.add(rules);
        }
      }
      if (element instanceof InternalMessage) {
        for (InternalMessageChild format : ((InternalMessage) element).getInputOutputFormats()) {
          node.add(node(format, format.getName()));
        }
      }
      if (element instanceof MessageMapping) {
        BaseMappingRules mappingRules = ((MessageMapping) element).getMappingRules();
        DefaultMutableTreeNode rules = node(mappingRules, "Rules");
        for (DataFormat format : mappingRules.getDestinationFormats()) {
          DefaultMutableTreeNode destination = node(format, format.getName());
          addFields(destination, format.getFields());
          rules.add(destination);
        }
        node.add(rules);
      }
      if (element instanceof MessageFlow) {
        for (String activity : ((MessageFlow) element).getActivities()) {
          node.add(node(activity, activity));
        }
      }
      parent.add(node);
    }
  }

  private static void addFields(DefaultMutableTreeNode parent, List<DataField> fields) {
    for (DataField field : fields) {
      DefaultMutableTreeNode node = node(field, field.getName());
      addFields(node, field.getFields());
      parent.add(node);
    }
  }

  /** A node of the element shown under the label. */
  private static DefaultMutableTreeNode node(Object element, final String label) {
    return new DefaultMutableTreeNode(element) {
      public String toString() {
        return label;
      }
    };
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

  /**
   * Selects the element's node, or, when the location names a part of it (a validation rule, a
   * destination field, an activity), that part's node; false when the tree does not hold the
   * element.
   */
  boolean select(Object element, Object location) {
    DefaultMutableTreeNode node = find((DefaultMutableTreeNode) tree.getModel().getRoot(), element);
    if (node == null) {
      return false;
    }
    DefaultMutableTreeNode part = location == null ? null : find(node, location);
    TreePath path = new TreePath((part == null ? node : part).getPath());
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
    return true;
  }

  /** The selected node and its ancestors' labels, from the root, joined by " > ". */
  String getSelectionText() {
    StringBuilder text = new StringBuilder();
    for (Object node : tree.getSelectionPath().getPath()) {
      text.append(text.length() == 0 ? "" : " > ").append(node);
    }
    return text.toString();
  }

  /** The first node under the given one (itself included) that holds the object, or null. */
  private static DefaultMutableTreeNode find(DefaultMutableTreeNode from, Object object) {
    if (from == null || object == null) {
      return null;
    }
    for (Enumeration e = from.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (object.equals(node.getUserObject())) {
        return node;
      }
    }
    return null;
  }
}
