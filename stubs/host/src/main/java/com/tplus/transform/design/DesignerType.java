// Stand-in for the designer's class DesignerType: the type of a field, by name.
package com.tplus.transform.design;

public class DesignerType {
  private final String name;

  public DesignerType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }
}
