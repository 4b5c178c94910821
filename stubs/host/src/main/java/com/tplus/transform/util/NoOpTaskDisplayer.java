// Stand-in for the designer's class NoOpTaskDisplayer: a task displayer that shows nothing.
package com.tplus.transform.util;

public class NoOpTaskDisplayer implements TaskDisplayer {
  public void setIndeterminate() {
  }

  public void setCompletionStatus(int total, int completed) {
  }

  public void setCompletionMessage(String message) {
  }

  public void setPartialResult(Object result) {
  }

  public void setProgressMessage(String message) {
  }

  public void setProgressErrorMessage(String message) {
  }
}
