// Stand-in for the designer's class InternalMessage: a message kept in its normalized format.
package com.tplus.transform.design;

public class InternalMessage extends ServiceElement {
  private final NormalizedFormat normalizedFormat;

  public InternalMessage(String name, NormalizedFormat normalizedFormat) {
    super(name);
    this.normalizedFormat = normalizedFormat;
  }

  public NormalizedFormat getNormalizedFormat() {
    return normalizedFormat;
  }
}
