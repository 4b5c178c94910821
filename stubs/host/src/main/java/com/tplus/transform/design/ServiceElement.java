// Stand-in for the designer's class ServiceElement: a named element of a cartridge that services
// use (a message, a mapping or a flow); it is its own reference. The cartridge file marks it with
// private="true" or entryPoint="true".
package com.tplus.transform.design;

public class ServiceElement extends DesignElement implements IServiceElement {
  private final ServiceElementType type;
  private boolean privateElement, entryPoint;

  public ServiceElement(String name, ServiceElementType type) {
    super(name);
    this.type = type;
  }

  public String getServiceName() {
    return getName();
  }

  public ServiceElementType getServiceType() {
    return type;
  }

  public boolean isPrivate() {
    return privateElement;
  }

  public boolean isEntryPoint() {
    return entryPoint;
  }

  public void setMarks(boolean privateElement, boolean entryPoint) {
    this.privateElement = privateElement;
    this.entryPoint = entryPoint;
  }
}
