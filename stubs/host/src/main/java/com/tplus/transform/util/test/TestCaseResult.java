// Stand-in for the designer's class TestCaseResult: the result of one test case: its actual and
// expected outputs (paired by position) and a status per output.
package com.tplus.transform.util.test;

import java.util.HashMap;
import java.util.Map;

public class TestCaseResult extends TestResult {
  public static class ParameterResult {
    private final Status status;

    public ParameterResult(Status status) {
      this.status = status;
    }

    public Status getStatus() {
      return status;
    }
  }

  private final TestCase testCase;
  private TestOutput testOutput, expectedOutput;
  private String detailedError;
  private final Map<String, ParameterResult> parameterResults = new HashMap<String, ParameterResult>();

  public TestCaseResult(TestCase testCase, Status status, String message) {
    super(status, message);
    this.testCase = testCase;
  }

  public TestCase getTestCase() {
    return testCase;
  }

  /** Null when the case did not run to an output. */
  public TestOutput getTestOutput() {
    return testOutput;
  }

  public void setTestOutput(TestOutput testOutput) {
    this.testOutput = testOutput;
  }

  public TestOutput getExpectedOutput() {
    return expectedOutput;
  }

  public void setExpectedOutput(TestOutput expectedOutput) {
    this.expectedOutput = expectedOutput;
  }

  public String getDetailedError() {
    return detailedError;
  }

  public void setDetailedError(String detailedError) {
    this.detailedError = detailedError;
  }

  public ParameterResult getParameterResult(String outputName) {
    return parameterResults.get(outputName);
  }

  public void setParameterResult(String outputName, Status status) {
    parameterResults.put(outputName, new ParameterResult(status));
  }
}
