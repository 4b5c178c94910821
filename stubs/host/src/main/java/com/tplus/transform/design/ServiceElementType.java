// Stand-in for the designer's class ServiceElementType: the kinds of service elements.
package com.tplus.transform.design;

public class ServiceElementType {
  public static final ServiceElementType MESSAGE = new ServiceElementType();
  public static final ServiceElementType MESSAGE_MAPPING = new ServiceElementType();
  public static final ServiceElementType MESSAGE_FLOW = new ServiceElementType();
}
