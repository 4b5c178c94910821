// Stand-in for the designer's class TestComparisonOptions: how outputs are compared with the
// expected ones; no type means "inherit".
package com.tplus.transform.util.test;

import com.tplus.transform.util.diff.DiffOptions;

public class TestComparisonOptions {
  public enum ComparisonType {
    Text, Binary, Custom
  }

  private ComparisonType comparisonType;
  private final DiffOptions textComparisonOption = new DiffOptions();
  private final CustomComparisonOption customComparisonOption = new CustomComparisonOption();

  public ComparisonType getComparisonType() {
    return comparisonType;
  }

  public void setComparisonType(ComparisonType comparisonType) {
    this.comparisonType = comparisonType;
  }

  public DiffOptions getTextComparisonOption() {
    return textComparisonOption;
  }

  public CustomComparisonOption getCustomComparisonOption() {
    return customComparisonOption;
  }
}
