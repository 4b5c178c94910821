// Stand-in for the designer's class DesignerType: the runtime's field types, by name, each
// parsing text into a value of its Java class.
package com.tplus.transform.runtime;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

public class DesignerType implements Serializable {
  private static final Map<String, DesignerType> TYPES = new LinkedHashMap<String, DesignerType>();

  public static final DesignerType STRING = new DesignerType("String");
  public static final DesignerType INTEGER = new DesignerType("Integer");
  public static final DesignerType LONG = new DesignerType("Long");
  public static final DesignerType FLOAT = new DesignerType("Float");
  public static final DesignerType DOUBLE = new DesignerType("Double");
  public static final DesignerType DECIMAL = new DesignerType("Decimal");
  public static final DesignerType BOOLEAN = new DesignerType("Boolean");
  /** yyyy-mm-dd */
  public static final DesignerType DATE = new DesignerType("Date");
  /** hh:mm:ss */
  public static final DesignerType TIME = new DesignerType("Time");
  /** yyyy-mm-dd hh:mm:ss[.f...] */
  public static final DesignerType DATETIME = new DesignerType("DateTime");

  private final String name;

  private DesignerType(String name) {
    this.name = name;
    TYPES.put(name, this);
  }

  /** The type of that name; IllegalArgumentException for an unknown name. */
  public static DesignerType valueOf(String name) {
    DesignerType type = TYPES.get(name);
    if (type == null) {
      throw new IllegalArgumentException("Unknown type " + name);
    }
    return type;
  }

  public String getName() {
    return name;
  }

  /** The value of the text; IllegalArgumentException when the text is not one. */
  public Object parse(String text) {
    String s = text.trim();
    switch (name) {
      case "String": return text;
      case "Integer": return Integer.valueOf(s);
      case "Long": return Long.valueOf(s);
      case "Float": return Float.valueOf(s);
      case "Double": return Double.valueOf(s);
      case "Decimal": return new BigDecimal(s);
      case "Boolean":
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
          return Boolean.valueOf(s);
        }
        throw new IllegalArgumentException("Not a Boolean: " + text);
      case "Date": return java.sql.Date.valueOf(s);
      case "Time": return Time.valueOf(s);
      default: return Timestamp.valueOf(s);
    }
  }

  public String toString() {
    return name;
  }
}
