// Stand-in for the designer's class SimpleServer: the runtime of one deployed application. It
// runs the cartridges whose META-INF/tplus-jar.xml its own class loader finds, connects to the
// data sources of the data-sources.xml at that loader's class-path root (by the resource names
// mapped to their "location"), and holds the objects bound by name, such as the client.
package com.tplus.transform.runtime.simple;

import com.tplus.transform.runtime.BusinessTransaction;
import com.tplus.transform.runtime.LookupContext;
import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.runtime.PersistenceManager;
import com.tplus.transform.util.sql.connection.ConnectionInfo;
import com.tplus.transform.util.sql.connection.ConnectionInfoList;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class SimpleServer implements LookupContext {
  private static final Logger log = Logger.getLogger("com.tplus.transform.runtime.simple");
  private static SimpleServer instance;
  final Map<String, MessageDef> messages = new TreeMap<String, MessageDef>();
  final Map<String, MessageDef> formats = new TreeMap<String, MessageDef>();
  final Map<String, MappingDef> mappings = new TreeMap<String, MappingDef>();
  final Map<String, FlowDef> flows = new TreeMap<String, FlowDef>();
  private final Map<String, Object> bindings = new ConcurrentHashMap<String, Object>();
  private final Map<String, ConnectionInfo> dataSources = new HashMap<String, ConnectionInfo>();
  private final Map<String, String> references = new HashMap<String, String>();
  private final Map<String, Connection> connections = new HashMap<String, Connection>();

  public static synchronized SimpleServer getInstance() throws Exception {
    if (instance == null) {
      instance = new SimpleServer();
    }
    return instance;
  }

  private SimpleServer() throws Exception {
    URLClassLoader loader = (URLClassLoader) SimpleServer.class.getClassLoader();
    for (URL url : Collections.list(loader.findResources("META-INF/tplus-jar.xml"))) {
      Element cartridge = read(url);
      log.info("Deploying cartridge " + cartridge.getAttribute("name"));
      for (Element e : XMLUtils.getChildElements(cartridge, "message")) {
        MessageDef message = new MessageDef(e, this);
        messages.put(message.name, message);
        for (MessageDef format : message.formats) {
          formats.put(format.name, format);
        }
      }
      for (Element e : XMLUtils.getChildElements(cartridge, "mapping")) {
        mappings.put(e.getAttribute("name"), new MappingDef(e));
      }
      for (Element e : XMLUtils.getChildElements(cartridge, "flow")) {
        flows.put(e.getAttribute("name"), new FlowDef(e));
      }
    }
    URL sources = loader.findResource("data-sources.xml");
    if (sources != null) {
      ConnectionInfoList list = ConnectionInfoList.read(new File(sources.toURI()).getPath());
      for (String name : list.getConnectionNames()) {
        ConnectionInfo info = list.getConnectionInfo(name);
        dataSources.put(info.getProperty("location"), info);
      }
    }
  }

  private static Element read(URL url) throws Exception {
    InputStream in = url.openStream();
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
          .getDocumentElement();
    } finally {
      in.close();
    }
  }

  /** Maps the application's resource names to the "location" of a data source. */
  public void applyResourceReferences(Map references) {
    this.references.putAll(references);
  }

  public synchronized void stop() {
    for (Connection c : connections.values()) {
      try {
        c.close();
      } catch (SQLException e) {
        log.warn("Closing a connection: " + e.getMessage());
      }
    }
    connections.clear();
    bindings.clear();
    instance = null;
  }

  public void bind(String name, Object object) {
    bindings.put(name, object);
  }

  synchronized Connection getConnection(String resource) throws SQLException {
    String location = references.containsKey(resource) ? references.get(resource) : resource;
    Connection c = connections.get(location);
    if (c == null) {
      ConnectionInfo source = dataSources.get(location);
      if (source == null) {
        throw new SQLException("No data source for resource " + resource + " (" + location + ")");
      }
      try {
        c = source.connect();
      } catch (SQLException e) {
        throw e;
      } catch (Exception e) {
        throw new SQLException("Cannot connect to " + location + ": " + e, e);
      }
      connections.put(location, c);
    }
    return c;
  }

  public Object lookup(String name) throws NamingException {
    return found(bindings.get(name), name);
  }

  public MessageFlow lookupMessageFlow(String name) throws NamingException {
    return found(flows.get(name), name);
  }

  public BusinessTransaction lookupBusinessTransaction(String name) throws NamingException {
    final MessageDef message = found(messages.get(name), name);
    return new BusinessTransaction() {
      public PersistenceManager getPersistenceManager() {
        return message.persistence;
      }
    };
  }

  private static <T> T found(T object, String name) throws NameNotFoundException {
    if (object == null) {
      throw new NameNotFoundException(name + " not found");
    }
    return object;
  }

  public String[] getExternalMessages() {
    return names(messages, "external");
  }

  public String[] getBatchMessages() {
    return new String[0];
  }

  public String[] getMessageMappings() {
    return mappings.keySet().toArray(new String[0]);
  }

  public String[] getInternalMessages() {
    return names(messages, "internal");
  }

  public String[] getInputFormats() {
    return names(formats, "inputformat");
  }

  public String[] getOutputFormats() {
    return names(formats, "outputformat");
  }

  public String[] getMessageFlows() {
    return flows.keySet().toArray(new String[0]);
  }

  private static String[] names(Map<String, MessageDef> defs, String kind) {
    java.util.List<String> names = new java.util.ArrayList<String>();
    for (MessageDef def : defs.values()) {
      if (def.kind.equals(kind)) {
        names.add(def.name);
      }
    }
    return names.toArray(new String[0]);
  }
}
