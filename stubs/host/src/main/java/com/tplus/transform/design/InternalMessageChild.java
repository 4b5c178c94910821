// Stand-in for the designer's class InternalMessageChild: a rule of an internal message, such as
// an input or output format.
package com.tplus.transform.design;

public class InternalMessageChild extends DesignElement {
  public InternalMessageChild(String name) {
    super(name);
  }

  public String getRuleName() {
    return getName();
  }
}
