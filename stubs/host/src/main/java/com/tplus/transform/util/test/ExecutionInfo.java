// Stand-in for the designer's class ExecutionInfo: an entity that a suite runs before or after
// its test cases.
package com.tplus.transform.util.test;

public class ExecutionInfo extends AbstractTestItem implements Cloneable {
  private final TestSuite testSuite;
  private ExecutionTime executionTime;

  public ExecutionInfo(TestSuite testSuite) {
    this.testSuite = testSuite;
  }

  public TestSuite getTestSuite() {
    return testSuite;
  }

  public ExecutionTime getExecutionTime() {
    return executionTime;
  }

  public void setExecutionTime(ExecutionTime executionTime) {
    this.executionTime = executionTime;
  }

  public Object clone() {
    ExecutionInfo copy = new ExecutionInfo(testSuite);
    copy.executionTime = executionTime;
    copy.setTestEntity(getTestEntity());
    copy.setOperations(getOperations());
    copy.setParameters(cloneList(getParameters()));
    return copy;
  }

  public String toString() {
    return executionTime + (getTestEntity() == null ? "" : " " + getTestEntity());
  }
}
