// Stand-in for the designer's interface TestExecutableItem: what a test item or a pre/post
// action runs: a target entity, its operations and the parameters given to it.
package com.tplus.transform.util.test;

import java.util.List;

public interface TestExecutableItem {
  TestSuite getTestSuite();

  List<Parameter> getParameters();

  void setParameters(List<Parameter> parameters);

  String getTestEntity();

  void setTestEntity(String testEntity);

  List<String> getOperations();

  /** Comma-separated operations such as "parse, validate". */
  void setOperations(String operations);
}
