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
      public void debug(Object message) {
        logger.debug(message);
      }

      public void debug(Object message, Throwable t) {
        logger.debug(message, t);
      }

      public void info(Object message) {
        logger.info(message);
      }

      public void warn(Object message) {
        logger.warn(message);
      }

      public void warn(Object message, Throwable t) {
        logger.warn(message, t);
      }

      public void error(Object message) {
        logger.error(message);
      }

      public void error(Object message, Throwable t) {
        logger.error(message, t);
      }
    };
  }
}
