// Stand-in for the designer's class TestSummary: counts of the test cases run, failed, in error
// and skipped, and the time they took.
package com.tplus.transform.util.test;

public class TestSummary {
  private final String name;
  private int testCases, failedTestCases, errorTestCases, skippedTestCases;
  private long elapsedTime;

  public TestSummary(String name) {
    this.name = name;
  }

  /** Counts one case result. */
  public void add(TestResult result) {
    testCases++;
    switch (result.getStatus()) {
      case Failed:
        failedTestCases++;
        break;
      case Error:
        errorTestCases++;
        break;
      case Skipped:
        skippedTestCases++;
        break;
      default:
    }
    elapsedTime += result.getElapsedTime();
  }

  public String getName() {
    return name;
  }

  public int getTestCases() {
    return testCases;
  }

  public int getFailedTestCases() {
    return failedTestCases;
  }

  public int getErrorTestCases() {
    return errorTestCases;
  }

  public int getSkippedTestCases() {
    return skippedTestCases;
  }

  /** Milliseconds. */
  public long getElapsedTime() {
    return elapsedTime;
  }

  public String getElapsedTimeString() {
    return String.format("%.3f s", elapsedTime / 1000.0);
  }

  public TestResult.Status getStatus() {
    return errorTestCases > 0 ? TestResult.Status.Error
        : failedTestCases > 0 ? TestResult.Status.Failed
        : testCases > 0 && skippedTestCases == testCases ? TestResult.Status.Skipped
        : TestResult.Status.Success;
  }

  public String toBriefString() {
    return "Tests run: " + testCases + ", Failed: " + failedTestCases + ", Error: " + errorTestCases
        + ", Skipped: " + skippedTestCases;
  }
}
