// Stand-in for the designer's class NormalizedFormat: the format of an internal message.
package com.tplus.transform.design;

public class NormalizedFormat extends DataFormat {
  public NormalizedFormat(String name) {
    super(name);
  }
}
