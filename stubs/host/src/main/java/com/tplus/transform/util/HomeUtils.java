// Stand-in for the designer's class HomeUtils: the install and user folders, from system properties.
package com.tplus.transform.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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

  /**
   * Fixes the user's folder and gives its config folder each default of <home>/config/user that
   * it lacks, with ${property} references replaced by the system properties' values.
   */
  public static void setHomes(String app) {
    System.setProperty(app + ".user.home", getUserHome(app));
    Path defaults = new File(getConfig(app), "user").toPath();
    Path userConfig = new File(getUserConfig(app)).toPath();
    if (!Files.isDirectory(defaults)) {
      return;
    }
    try (Stream<Path> files = Files.walk(defaults)) {
      for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path target = userConfig.resolve(defaults.relativize(file).toString());
        if (!Files.exists(target)) {
          Files.createDirectories(target.getParent());
          String text = new String(Files.readAllBytes(file), "UTF-8");
          Files.write(target, StringUtils.replaceSystemPropertyInString(text).getBytes("UTF-8"));
        }
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot set up " + userConfig, e);
    }
  }
}
