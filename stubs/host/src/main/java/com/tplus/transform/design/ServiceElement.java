// Stand-in for the designer's class ServiceElement: a named element of a cartridge that services
// use (a message or a mapping).
package com.tplus.transform.design;

public class ServiceElement implements IDesignElement {
  private final String name;

  public ServiceElement(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }
}
