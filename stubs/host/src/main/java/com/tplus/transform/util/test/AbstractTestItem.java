// Stand-in for the designer's class AbstractTestItem: the settings that suites, groups and cases
// share. Lists and option objects are live: editors change them in place.
package com.tplus.transform.util.test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractTestItem implements TestItem, TestExecutableItem {
  private String name, description, testEntity;
  private String outputDirectory, outputFilePattern, errorDirectory, errorFilePattern;
  private String expectedOutputDirectory, expectedErrorDirectory;
  private boolean skip;
  private TestGroup parent;
  private List<String> tags = new ArrayList<String>();
  private List<String> operations = new ArrayList<String>();
  private List<Parameter> parameters = new ArrayList<Parameter>();
  private final List<Property> contextProperties = new ArrayList<Property>();
  private final TestComparisonOptions testComparisonOptions = new TestComparisonOptions();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public List<String> getTags() {
    return tags;
  }

  /** Comma-separated tags. */
  public void setTags(String tags) {
    this.tags = toList(tags);
  }

  public boolean isSkip() {
    return skip;
  }

  public void setSkip(boolean skip) {
    this.skip = skip;
  }

  public TestGroup getParent() {
    return parent;
  }

  public void setParent(TestGroup parent) {
    this.parent = parent;
  }

  public TestSuite getTestSuite() {
    return parent == null ? null : parent.getTestSuite();
  }

  public String getTestEntity() {
    return testEntity;
  }

  public void setTestEntity(String testEntity) {
    this.testEntity = testEntity;
  }

  public List<String> getOperations() {
    return operations;
  }

  public void setOperations(String operations) {
    this.operations = toList(operations);
  }

  public void setOperations(List<String> operations) {
    this.operations = new ArrayList<String>(operations);
  }

  public List<Parameter> getParameters() {
    return parameters;
  }

  public void setParameters(List<Parameter> parameters) {
    this.parameters = parameters;
  }

  public void addParameter(String value, String format) {
    parameters.add(new Parameter(value, format));
  }

  /** The context properties (Property elements). */
  public List getContextProperties() {
    return contextProperties;
  }

  public void addContextProperty(String name, String value) {
    contextProperties.add(new Property(name, value));
  }

  public TestComparisonOptions getTestComparisonOptions() {
    return testComparisonOptions;
  }

  public String getOutputDirectory() {
    return outputDirectory;
  }

  public void setOutputDirectory(String outputDirectory) {
    this.outputDirectory = outputDirectory;
  }

  public String getOutputFilePattern() {
    return outputFilePattern;
  }

  public void setOutputFilePattern(String outputFilePattern) {
    this.outputFilePattern = outputFilePattern;
  }

  public String getErrorDirectory() {
    return errorDirectory;
  }

  public void setErrorDirectory(String errorDirectory) {
    this.errorDirectory = errorDirectory;
  }

  public String getErrorFilePattern() {
    return errorFilePattern;
  }

  public void setErrorFilePattern(String errorFilePattern) {
    this.errorFilePattern = errorFilePattern;
  }

  public String getExpectedOutputDirectory() {
    return expectedOutputDirectory;
  }

  public void setExpectedOutputDirectory(String expectedOutputDirectory) {
    this.expectedOutputDirectory = expectedOutputDirectory;
  }

  public String getExpectedErrorDirectory() {
    return expectedErrorDirectory;
  }

  public void setExpectedErrorDirectory(String expectedErrorDirectory) {
    this.expectedErrorDirectory = expectedErrorDirectory;
  }

  public String toString() {
    return name;
  }

  /** Copies of the parameters, in a new list. */
  public static List<Parameter> cloneList(List<Parameter> parameters) {
    List<Parameter> copy = new ArrayList<Parameter>();
    for (Parameter p : parameters) {
      Parameter c = new Parameter(p.getValue(), p.getFormat());
      c.setName(p.getName());
      copy.add(c);
    }
    return copy;
  }

  /** The comma-separated parts of the text, trimmed, blanks dropped; empty for null. */
  public static List<String> toList(String csv) {
    List<String> list = new ArrayList<String>();
    if (csv != null) {
      for (String part : csv.split(",")) {
        if (part.trim().length() > 0) {
          list.add(part.trim());
        }
      }
    }
    return list;
  }

  /** Property name to value, in list order. */
  public static Map<String, String> getContextPropertiesAsMap(List<Property> properties) {
    Map<String, String> map = new LinkedHashMap<String, String>();
    for (Property p : properties) {
      map.put(p.getName(), p.getValue());
    }
    return map;
  }
}
