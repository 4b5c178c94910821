// Stand-in for the designer's class XMLUtils: DOM helpers.
package com.tplus.transform.util.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtils {
  public static Document createDocument(String file) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
  }

  /** The first direct child element with the given name, or null. */
  public static Element getSingleChildElement(Element parent, String name) {
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element && name.equals(child.getNodeName())) {
        return (Element) child;
      }
    }
    return null;
  }

  /** The direct child elements with the given name, in document order. */
  public static NodeList getChildElementsByTagName(Element parent, String name) {
    final List<Node> found = new ArrayList<Node>();
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element && name.equals(child.getNodeName())) {
        found.add(child);
      }
    }
    return new NodeList() {
      public Node item(int index) {
        return index < found.size() ? found.get(index) : null;
      }

      public int getLength() {
        return found.size();
      }
    };
  }
}
