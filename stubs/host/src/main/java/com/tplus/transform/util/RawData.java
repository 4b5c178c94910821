// Stand-in for the designer's class RawData: input data (bytes or text) with the file it came
// from, handed to the runtime.
package com.tplus.transform.util;

import java.io.Serializable;

public class RawData implements Serializable {
  private final Object data;
  private final String fileName;

  public RawData(Object data, String fileName) {
    this.data = data;
    this.fileName = fileName;
  }

  /** A byte[] or a String. */
  public Object getData() {
    return data;
  }

  /** The file the data was read from, or null. */
  public String getFileName() {
    return fileName;
  }
}
