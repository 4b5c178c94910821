// Stand-in for the designer's interface TaskDisplayer: shows the progress of a task.
package com.tplus.transform.util;

public interface TaskDisplayer {
  /** The task cannot tell how far it is. */
  void setIndeterminate();

  void setCompletionStatus(int total, int done);

  void setCompletionMessage(String message);

  /** What the task has produced so far (for a test run, its TestSummary). */
  void setPartialResult(Object result);

  void setProgressMessage(String message);

  void setProgressErrorMessage(String message);
}
