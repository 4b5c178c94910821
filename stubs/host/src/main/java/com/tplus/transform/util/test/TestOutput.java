// Stand-in for the designer's class TestOutput: the output files of a test case, one "file"
// parameter per channel named after it, and the error file.
package com.tplus.transform.util.test;

import java.util.ArrayList;
import java.util.List;

public class TestOutput {
  private final List<Parameter> outputs = new ArrayList<Parameter>();
  private Parameter exception;

  public List<Parameter> getOutputs() {
    return outputs;
  }

  public Parameter getException() {
    return exception;
  }

  public void setException(Parameter exception) {
    this.exception = exception;
  }
}
