// Stand-in for the designer's interface Log.
package com.tplus.transform.util.log;

public interface Log {
  void error(String message);
}
