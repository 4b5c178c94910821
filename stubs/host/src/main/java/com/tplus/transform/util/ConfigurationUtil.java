// Stand-in for the designer's class ConfigurationUtil.
package com.tplus.transform.util;

import java.io.IOException;

public class ConfigurationUtil {
  /** The user's configuration kept in the given file, read when it exists. */
  public static IConfiguration createUserConfig(String company, String app, String path)
      throws IOException {
    return new UserConfiguration(path);
  }
}
