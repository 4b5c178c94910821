// Stand-in for the designer's class ConnectionInfoList: the named connections of a data-sources
// file, <data-sources><connection name="..."><property name="..." value="..."/>...</connection>
// ...</data-sources>.
package com.tplus.transform.util.sql.connection;

import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConnectionInfoList {
  private final Map<String, ConnectionInfo> connections =
      new LinkedHashMap<String, ConnectionInfo>();

  /** The connections of the file, none when it does not exist. */
  public static ConnectionInfoList read(String file) throws Exception {
    ConnectionInfoList list = new ConnectionInfoList();
    if (new File(file).exists()) {
      Element root = XMLUtils.createDocument(file).getDocumentElement();
      for (Element c : XMLUtils.getChildElements(root, "connection")) {
        ConnectionInfo info = new ConnectionInfo(c.getAttribute("name"));
        for (Element p : XMLUtils.getChildElements(c, "property")) {
          info.setProperty(p.getAttribute("name"), p.getAttribute("value"));
        }
        list.add(info);
      }
    }
    return list;
  }

  /** Writes the connections to the file, creating its folder. */
  public static void save(ConnectionInfoList list, String file) throws Exception {
    Document document = XMLUtils.newDocument();
    Element root = document.createElement("data-sources");
    document.appendChild(root);
    for (ConnectionInfo info : list.connections.values()) {
      Element c = document.createElement("connection");
      c.setAttribute("name", info.getName());
      for (Map.Entry<String, String> property : info.properties.entrySet()) {
        Element p = document.createElement("property");
        p.setAttribute("name", property.getKey());
        p.setAttribute("value", property.getValue());
        c.appendChild(p);
      }
      root.appendChild(c);
    }
    XMLUtils.write(document, file);
  }

  public String[] getConnectionNames() {
    return connections.keySet().toArray(new String[0]);
  }

  public ConnectionInfo getConnectionInfo(String name) {
    return connections.get(name);
  }

  /** Adds the connection, in place of one of the same name. */
  public void add(ConnectionInfo info) {
    connections.put(info.getName(), info);
  }
}
