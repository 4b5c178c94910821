// Stand-in for the designer's interface Task: work that reports its progress and can be stopped.
package com.tplus.transform.util;

public interface Task {
  Object run(TaskDisplayer displayer) throws Exception;

  void stop();
}
