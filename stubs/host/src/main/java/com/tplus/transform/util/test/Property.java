// Stand-in for the designer's class Property: a named context property.
package com.tplus.transform.util.test;

import java.util.ArrayList;
import java.util.List;

public class Property {
  private String name, value;

  public Property(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /** Copies of the properties, in a new list. */
  public static List<Property> clone(List properties) {
    List<Property> copy = new ArrayList<Property>();
    for (Object o : properties) {
      Property p = (Property) o;
      copy.add(new Property(p.getName(), p.getValue()));
    }
    return copy;
  }
}
