// Stand-in for the designer's class RawData: input data (bytes or text) and the file it came from.
package com.tplus.transform.util;

public class RawData {
  private final Object data;
  private final String fileName;

  public RawData(Object data, String fileName) {
    this.data = data;
    this.fileName = fileName;
  }

  public Object getData() {
    return data;
  }

  public String getFileName() {
    return fileName;
  }
}
