// Stand-in for the designer's class AbstractTask: a unit of work run by a task executor, which
// reports to the displayer it is run with and checks isStop() to end early.
package com.tplus.transform.util;

public abstract class AbstractTask implements Task {
  protected TaskDisplayer taskDisplayer;
  private volatile boolean stop;

  public abstract Object run() throws Exception;

  public Object run(TaskDisplayer displayer) throws Exception {
    taskDisplayer = displayer;
    return run();
  }

  public boolean isStop() {
    return stop;
  }

  public synchronized void stop() {
    stop = true;
  }
}
