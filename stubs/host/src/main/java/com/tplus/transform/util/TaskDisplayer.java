// Stand-in for the designer's interface TaskDisplayer: shows the progress of a task.
package com.tplus.transform.util;

public interface TaskDisplayer {
  void setCompletionStatus(int total, int done);

  void setProgressMessage(String message);

  void setCompletionMessage(String message);
}
