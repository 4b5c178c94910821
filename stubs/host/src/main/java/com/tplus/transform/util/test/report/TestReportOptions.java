// Stand-in for the designer's class TestReportOptions: where a test report goes and its kind.
package com.tplus.transform.util.test.report;

public class TestReportOptions {
  private String toDir, format, option, type;

  public String getToDir() {
    return toDir;
  }

  public void setToDir(String toDir) {
    this.toDir = toDir;
  }

  /** "html" or "xml". */
  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  /** "frames" or "noframes" for html, "merged" or "single" for xml. */
  public String getOption() {
    return option;
  }

  public void setOption(String option) {
    this.option = option;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
