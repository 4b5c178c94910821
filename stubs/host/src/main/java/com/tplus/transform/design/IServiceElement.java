// Stand-in for the designer's interface IServiceElement: a reference to a service element.
package com.tplus.transform.design;

public interface IServiceElement {
  String getServiceName();

  ServiceElementType getServiceType();
}
