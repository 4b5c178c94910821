// Stand-in for the designer's class ConfigurationManager: the registered configurations by name.
package com.tplus.transform.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationManager {
  private static final ConfigurationManager instance = new ConfigurationManager();
  private final Map configs = new LinkedHashMap();

  public static ConfigurationManager getInstance() {
    return instance;
  }

  public void addConfiguration(Configuration config) {
    configs.put(config.getName(), config);
  }

  public Configuration getConfig(String name) {
    return (Configuration) configs.get(name);
  }
}
