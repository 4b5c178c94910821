// Stand-in for the designer's interface TestItem: a test suite, group or case; a blank folder
// or pattern means "inherit from the enclosing item".
package com.tplus.transform.util.test;

public interface TestItem {
  String getName();

  /** The enclosing group; null for a suite. */
  TestGroup getParent();

  /** The suite the item belongs to; a suite is its own. */
  TestSuite getTestSuite();

  String getOutputDirectory();

  void setOutputDirectory(String outputDirectory);

  String getOutputFilePattern();

  void setOutputFilePattern(String outputFilePattern);

  String getErrorDirectory();

  void setErrorDirectory(String errorDirectory);

  String getErrorFilePattern();

  void setErrorFilePattern(String errorFilePattern);

  String getExpectedOutputDirectory();

  void setExpectedOutputDirectory(String expectedOutputDirectory);

  String getExpectedErrorDirectory();

  void setExpectedErrorDirectory(String expectedErrorDirectory);
}
