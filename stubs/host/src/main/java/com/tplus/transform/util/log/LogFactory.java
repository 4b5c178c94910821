// Stand-in for the designer's class LogFactory: logs through log4j 1.2.
package com.tplus.transform.util.log;

import org.apache.log4j.Logger;

public class LogFactory {
  public static Log getLog(Class c) {
    return getLog(c.getName());
  }

  public static Log getLog(String name) {
    final Logger logger = Logger.getLogger(name);
    return new Log() {
      public void error(String message) {
        logger.error(message);
      }
    };
  }
}
