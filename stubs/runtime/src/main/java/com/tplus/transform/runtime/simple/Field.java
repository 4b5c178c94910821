// Part of the runtime stand-in: a field of a message as the cartridge file defines it
// (<field name type length mandatory cardinality> with <facet> and child <field> elements).
package com.tplus.transform.runtime.simple;

import com.tplus.transform.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

class Field {
  final String name, type;
  final int length;
  final boolean mandatory, repeating;
  final List<String> enumeration = new ArrayList<String>();
  final List<Field> children;

  Field(Element e) {
    name = e.getAttribute("name");
    children = list(e);
    type = children.isEmpty() ? attr(e, "type", "String") : "Section";
    String cardinality = e.getAttribute("cardinality");
    mandatory = e.getAttribute("mandatory").equals("true") || cardinality.startsWith("1");
    repeating = cardinality.endsWith("n");
    int max = e.getAttribute("length").length() > 0 ? Integer.parseInt(e.getAttribute("length")) : 0;
    for (Element facet : XMLUtils.getChildElements(e, "facet")) {
      if (facet.getAttribute("name").equals("enumeration")) {
        enumeration.add(facet.getAttribute("value"));
      } else if (facet.getAttribute("name").equals("length") && max == 0) {
        max = Integer.parseInt(facet.getAttribute("value"));
      }
    }
    length = max;
  }

  boolean isSection() {
    return !children.isEmpty();
  }

  /** The fields among the element's children. */
  static List<Field> list(Element parent) {
    List<Field> fields = new ArrayList<Field>();
    if (parent != null) {
      for (Element e : XMLUtils.getChildElements(parent, "field")) {
        fields.add(new Field(e));
      }
    }
    return fields;
  }

  static Field find(List<Field> fields, String name) {
    for (Field f : fields) {
      if (f.name.equals(name)) {
        return f;
      }
    }
    return null;
  }

  static String attr(Element e, String name, String def) {
    String value = e.getAttribute(name);
    return value.length() > 0 ? value : def;
  }
}
