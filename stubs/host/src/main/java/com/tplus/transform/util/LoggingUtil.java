// Stand-in for the designer's class LoggingUtil: sets up log4j 1.2.
package com.tplus.transform.util;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

public class LoggingUtil {
  /**
   * From the configuration file when it exists (XML, or properties when the name does not end in
   * .xml); else INFO and above to the console.
   */
  public static void enableLogging(String configFile) {
    if (configFile != null && new File(configFile).isFile()) {
      if (configFile.endsWith(".xml")) {
        DOMConfigurator.configure(configFile);
      } else {
        PropertyConfigurator.configure(configFile);
      }
    } else {
      Logger root = Logger.getRootLogger();
      root.removeAllAppenders();
      root.addAppender(new ConsoleAppender(new PatternLayout("%d{HH:mm:ss} %-5p [%c] %m%n")));
      root.setLevel(Level.INFO);
    }
  }
}
