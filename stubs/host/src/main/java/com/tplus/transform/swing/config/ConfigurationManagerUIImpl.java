// Stand-in for the designer's class ConfigurationManagerUIImpl: the editor panel class registered
// for each configuration class.
package com.tplus.transform.swing.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationManagerUIImpl {
  private static final ConfigurationManagerUIImpl instance = new ConfigurationManagerUIImpl();
  private final Map<String, String> panels = new HashMap<String, String>();

  public static ConfigurationManagerUIImpl getInstance() {
    return instance;
  }

  public void register(String configurationClass, String panelClass) {
    panels.put(configurationClass, panelClass);
  }
}
