// Stand-in for the designer's class CustomComparisonOption: the flow that compares an output with
// its expected output.
package com.tplus.transform.util.test;

public class CustomComparisonOption {
  private String flowName;

  public String getFlowName() {
    return flowName;
  }

  public void setFlowName(String flowName) {
    this.flowName = flowName;
  }
}
