// Stand-in for the designer's class TestSuite: the top group of a test suite file, with its
// module, root directory, parent suite (whose settings it inherits) and pre/post actions.
package com.tplus.transform.util.test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestSuite extends TestGroup {
  private String fileName, module, rootDirectory;
  private boolean modified;
  private TestSuite parentTestSuite;
  private final List<ExecutionInfo> executionInfos = new ArrayList<ExecutionInfo>();

  public TestSuite(String fileName) {
    super(null);
    this.fileName = fileName;
  }

  public TestSuite getTestSuite() {
    return this;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /** The folder of the suite's file. */
  public String getFolderName() {
    return new File(fileName).getParent();
  }

  /** Changed in memory since last written. */
  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /** A dotted module name; blank for none. */
  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  /** The folder that the suite's files are relative to, itself relative to the suite's folder. */
  public String getRootDirectory() {
    return rootDirectory;
  }

  public void setRootDirectory(String rootDirectory) {
    this.rootDirectory = rootDirectory;
  }

  public TestSuite getParentTestSuite() {
    return parentTestSuite;
  }

  public void setParentTestSuite(TestSuite parentTestSuite) {
    this.parentTestSuite = parentTestSuite;
  }

  public List<ExecutionInfo> getExecutionInfos() {
    return executionInfos;
  }
}
