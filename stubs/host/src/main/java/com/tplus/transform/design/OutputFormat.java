// Stand-in for the designer's class OutputFormat: a format an internal message is written in.
package com.tplus.transform.design;

public class OutputFormat extends InternalMessageChild {
  public OutputFormat(String name) {
    super(name);
  }
}
