// Stand-in for the designer's class HomeUtils: the install and user folders, from system properties.
package com.tplus.transform.util;

import java.io.File;

public class HomeUtils {
  /** The install folder, property "<app>.home". */
  public static String getHome(String app) {
    return System.getProperty(app + ".home");
  }

  public static String getConfig(String app) {
    return new File(getHome(app), "config").getPath();
  }

  /** The user's folder, property "<app>.user.home", by default ".<app>" in the user's home. */
  public static String getUserHome(String app) {
    return System.getProperty(app + ".user.home",
        new File(System.getProperty("user.home"), "." + app).getPath());
  }

  public static String getUserConfig(String app) {
    return new File(getUserHome(app), "config").getPath();
  }
}
