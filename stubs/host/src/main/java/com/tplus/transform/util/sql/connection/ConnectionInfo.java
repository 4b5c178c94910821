// Stand-in for the designer's class ConnectionInfo: one named database connection, kept as
// free-form properties; "driver", "url", "user" and "password" are those it connects with.
package com.tplus.transform.util.sql.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionInfo {
  private final String name;
  final Map<String, String> properties = new LinkedHashMap<String, String>();

  public ConnectionInfo(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** The property's value, or null when it is not set. */
  public String getProperty(String property) {
    return properties.get(property);
  }

  public void setProperty(String property, String value) {
    properties.put(property, value);
  }

  /** Opens the connection, loading the driver class first when one is named. */
  public Connection connect() throws Exception {
    String driver = getProperty("driver");
    if (driver != null && driver.length() > 0) {
      Class.forName(driver);
    }
    return DriverManager.getConnection(getProperty("url"), getProperty("user"),
        getProperty("password"));
  }

  public String toString() {
    return name;
  }
}
