// Stand-in for the designer's class XMLTreePanel: XML text as a tree of elements, attributes
// (@name) and values; a value is edited in place ("name = value"). The text is given back as it
// came until a value is edited.
package com.tplus.transform.swing.xmlviewer;

import com.tplus.transform.swing.PopupMenuAction;
import com.tplus.transform.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLTreePanel extends JComponent {
  private final List<Action> contextActions = new ArrayList<Action>();
  private final DefaultTreeModel model = new DefaultTreeModel(null) {
    public void valueForPathChanged(TreePath path, Object value) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      String s = value.toString();
      int eq = s.indexOf(" = ");
      ((Node) node.getUserObject()).setTextContent(eq < 0 ? s : s.substring(eq + 3));
      modified = true;
      nodeChanged(node);
    }
  };
  private final JTree tree = new JTree(model) {
    public String convertValueToText(Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
      Object o = ((DefaultMutableTreeNode) value).getUserObject();
      if (!(o instanceof Node)) {
        return String.valueOf(o);
      }
      Node n = (Node) o;
      String name = n instanceof Attr ? "@" + n.getNodeName() : n.getNodeName();
      return isValue(n) ? name + " = " + n.getTextContent() : name;
    }

    public boolean isPathEditable(TreePath path) {
      Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
      return isEditable() && o instanceof Node && isValue((Node) o);
    }
  };
  private Document document;
  private String text = "";
  private boolean modified;

  public XMLTreePanel() {
    setLayout(new BorderLayout());
    add(new JScrollPane(tree));
    tree.setEditable(true);
    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (SwingUtils.isContextMenuEvent(e) && !contextActions.isEmpty()) {
          PopupMenuAction.createPopupMenu(contextActions).show(tree, e.getX(), e.getY());
        }
      }
    });
  }

  /** An attribute, or an element holding no elements. */
  private static boolean isValue(Node n) {
    if (n instanceof Attr) {
      return true;
    }
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c instanceof Element) {
        return false;
      }
    }
    return true;
  }

  public void setText(String xml) {
    text = xml == null ? "" : xml;
    modified = false;
    document = null;
    if (text.trim().length() == 0) {
      model.setRoot(null);
      return;
    }
    try {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(text)));
      model.setRoot(node(document.getDocumentElement()));
      for (int i = 0; i < tree.getRowCount(); i++) {
        tree.expandRow(i);
      }
    } catch (Exception e) {
      model.setRoot(new DefaultMutableTreeNode("Not well-formed XML: " + e.getMessage()));
    }
  }

  private static DefaultMutableTreeNode node(Node n) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(n);
    NamedNodeMap attributes = n.getAttributes();
    for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
      node.add(new DefaultMutableTreeNode(attributes.item(i)));
    }
    if (!isValue(n)) {
      for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c instanceof Element) {
          node.add(node(c));
        }
      }
    }
    return node;
  }

  /** The text set, or the edited XML. */
  public String getText() {
    if (tree.isEditing()) {
      tree.stopEditing();
    }
    if (!modified) {
      return text;
    }
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
          text.trim().startsWith("<?xml") ? "no" : "yes");
      StringWriter out = new StringWriter();
      t.transform(new DOMSource(document), new StreamResult(out));
      return out.toString();
    } catch (Exception e) {
      return text;
    }
  }

  public void clear() {
    setText("");
  }

  /** An action of the context menu; null adds a separator. Its key stroke works in the tree. */
  public void addContextAction(Action action) {
    PopupMenuAction.addContextAction(this, contextActions, action);
  }

  public void setEditable(boolean editable) {
    tree.setEditable(editable);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    tree.setEnabled(enabled);
  }

  public void requestFocus() {
    tree.requestFocus();
  }
}
