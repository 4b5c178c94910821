// Stand-in for the designer's class Facet: a named constraint of an XML field, such as "length"
// or "enumeration", with its value.
package com.tplus.transform.design.validation;

public class Facet {
  private final String name;
  private final Object value;

  public Facet(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }
}
