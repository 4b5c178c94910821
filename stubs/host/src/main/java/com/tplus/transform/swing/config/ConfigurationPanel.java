// Stand-in for the designer's interface ConfigurationPanel: the editor of one Configuration.
package com.tplus.transform.swing.config;

import com.tplus.transform.util.Configuration;

public interface ConfigurationPanel {
  void init(Configuration config);

  void stopEditing();

  boolean save();

  boolean checkValid() throws IllegalStateException;
}
