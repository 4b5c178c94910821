// Stand-in for the designer's class Parameter: an input or output of a test, a value in a format:
// "file" (a path), "string" or none (the text itself), "binary" (Base64), "null" or "inherit".
package com.tplus.transform.util.test;

public class Parameter {
  private String name, value, format;

  public Parameter(String value, String format) {
    this.value = value;
    this.format = format;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public boolean isFile() {
    return "file".equals(format);
  }

  public boolean isString() {
    return format == null || format.length() == 0 || "string".equals(format);
  }

  public boolean isBinary() {
    return "binary".equals(format);
  }
}
