// Stand-in for the designer's class TestExecutionOptions: run-wide settings: a folder for the
// outputs, and the tags a run includes or excludes.
package com.tplus.transform.util.test;

import java.util.List;

public class TestExecutionOptions {
  private String outputDirectory;
  private List<String> includeTags = AbstractTestItem.toList(null);
  private List<String> excludeTags = AbstractTestItem.toList(null);

  public String getOutputDirectory() {
    return outputDirectory;
  }

  public void setOutputDirectory(String outputDirectory) {
    this.outputDirectory = outputDirectory;
  }

  public List<String> getIncludeTags() {
    return includeTags;
  }

  /** Comma-separated tags. */
  public void setIncludeTags(String tags) {
    includeTags = AbstractTestItem.toList(tags);
  }

  public List<String> getExcludeTags() {
    return excludeTags;
  }

  public void setExcludeTags(String tags) {
    excludeTags = AbstractTestItem.toList(tags);
  }
}
