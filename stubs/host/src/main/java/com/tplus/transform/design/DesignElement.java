// Part of the designer stand-in: what every design element has, a name and properties.
package com.tplus.transform.design;

import java.util.HashMap;
import java.util.Map;

public class DesignElement implements IDesignElement {
  private final String name;
  private final Map<String, Object> properties = new HashMap<String, Object>();

  public DesignElement(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return name;
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public void setProperty(String key, Object value) {
    properties.put(key, value);
  }

  public String toString() {
    return name;
  }
}
