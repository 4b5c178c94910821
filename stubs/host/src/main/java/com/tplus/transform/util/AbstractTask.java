// Stand-in for the designer's class AbstractTask: a unit of work run by a task executor.
package com.tplus.transform.util;

public abstract class AbstractTask {
  private volatile boolean stop;

  public abstract Object run() throws Exception;

  public boolean isStop() {
    return stop;
  }

  public void stop() {
    stop = true;
  }
}
