// Stand-in for the designer's class PropertyCollection: named settings.
package com.tplus.transform.design;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyCollection {
  private final Map<String, String> properties = new LinkedHashMap<String, String>();

  public Map<String, String> getAsProperties() {
    return properties;
  }
}
