// Stand-in for the designer's class XMLUtils: DOM helpers.
package com.tplus.transform.util.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtils {
  public static Document createDocument(String file) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
  }

  public static Document newDocument() throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
  }

  /** Writes the document to the file, indented, creating its folder. */
  public static void write(Document document, String file) throws Exception {
    File target = new File(file).getAbsoluteFile();
    target.getParentFile().mkdirs();
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    Writer out = new OutputStreamWriter(new FileOutputStream(target), StandardCharsets.UTF_8);
    try {
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      transformer.transform(new DOMSource(document), new StreamResult(out));
    } finally {
      out.close();
    }
  }

  /** The first direct child element with the given name, or null. */
  public static Element getSingleChildElement(Element parent, String name) {
    List<Element> children = getChildElements(parent, name);
    return children.isEmpty() ? null : children.get(0);
  }

  /** The direct child elements with the given name (any name for null), in document order. */
  public static List<Element> getChildElements(Element parent, String name) {
    List<Element> found = new ArrayList<Element>();
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element && (name == null || name.equals(child.getNodeName()))) {
        found.add((Element) child);
      }
    }
    return found;
  }

  /** The direct child elements with the given name, in document order. */
  public static NodeList getChildElementsByTagName(Element parent, String name) {
    final List<Element> found = getChildElements(parent, name);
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
