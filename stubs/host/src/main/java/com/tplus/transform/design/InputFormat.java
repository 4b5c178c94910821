// Stand-in for the designer's class InputFormat: a format an internal message is read from.
package com.tplus.transform.design;

public class InputFormat extends InternalMessageChild {
  public InputFormat(String name) {
    super(name);
  }
}
