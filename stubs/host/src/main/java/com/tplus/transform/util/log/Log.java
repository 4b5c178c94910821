// Stand-in for the designer's interface Log.
package com.tplus.transform.util.log;

public interface Log {
  void debug(Object message);

  void debug(Object message, Throwable t);

  void info(Object message);

  void warn(Object message);

  void warn(Object message, Throwable t);

  void error(Object message);

  void error(Object message, Throwable t);
}
