// Stand-in for the designer's class TestResult: the status and message of a run test item.
package com.tplus.transform.util.test;

public class TestResult {
  /** In order of severity: the later of two statuses is the worse. */
  public enum Status {
    Skipped, Deferred, Success, Unknown, Failed, Error;

    /** The worse of the two. */
    public Status union(Status other) {
      return other != null && other.compareTo(this) > 0 ? other : this;
    }
  }

  private final Status status;
  private final String message;
  private long elapsedTime;

  public TestResult(Status status, String message) {
    this.status = status;
    this.message = message;
  }

  public Status getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  /** Milliseconds taken. */
  public long getElapsedTime() {
    return elapsedTime;
  }

  public void setElapsedTime(long elapsedTime) {
    this.elapsedTime = elapsedTime;
  }
}
