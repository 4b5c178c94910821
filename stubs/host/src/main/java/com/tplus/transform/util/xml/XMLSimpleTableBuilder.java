// Stand-in for the designer's class XMLSimpleTableBuilder: XML as nested records, a record being
// a map from element name to its text, to a record (an element with child elements) or to a list
// of those when the name repeats.
package com.tplus.transform.util.xml;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLSimpleTableBuilder {
  private Map rootRecord;

  public void buildTable(Reader xml) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(xml))
        .getDocumentElement();
    rootRecord = (Map) read(root);
  }

  public Map getRootRecord() {
    return rootRecord;
  }

  private static Object read(Element element) {
    Map record = new LinkedHashMap();
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        Object value = read((Element) n);
        Object old = record.get(n.getNodeName());
        if (old instanceof List) {
          ((List) old).add(value);
        } else if (old != null) {
          List list = new ArrayList();
          list.add(old);
          list.add(value);
          record.put(n.getNodeName(), list);
        } else {
          record.put(n.getNodeName(), value);
        }
      }
    }
    return record.isEmpty() ? element.getTextContent() : record;
  }

  /** The record as XML under the given root element. */
  public static String toXMLString(String rootName, Map record) {
    StringBuilder sb = new StringBuilder();
    write(sb, rootName, record, "");
    return sb.toString();
  }

  private static void write(StringBuilder sb, String name, Object value, String indent) {
    if (value instanceof List) {
      for (Object item : (List) value) {
        write(sb, name, item, indent);
      }
    } else if (value instanceof Map) {
      sb.append(indent).append('<').append(name).append(">\n");
      for (Object o : ((Map) value).entrySet()) {
        Map.Entry e = (Map.Entry) o;
        write(sb, String.valueOf(e.getKey()), e.getValue(), indent + "  ");
      }
      sb.append(indent).append("</").append(name).append(">\n");
    } else {
      String text = value == null ? "" : value.toString().replace("&", "&amp;")
          .replace("<", "&lt;").replace(">", "&gt;");
      sb.append(indent).append('<').append(name).append('>').append(text)
          .append("</").append(name).append(">\n");
    }
  }
}
