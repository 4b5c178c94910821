// Stand-in for the designer's class AbstractTask: a unit of work run by a task executor.
package com.tplus.transform.util;

public abstract class AbstractTask {
  public abstract Object run() throws Exception;
}
