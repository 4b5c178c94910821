// Stand-in for the designer's interface Configuration: settings kept in the user configuration.
package com.tplus.transform.util;

public interface Configuration {
  String getName();

  void load(IConfiguration config);

  void save(IConfiguration config);
}
