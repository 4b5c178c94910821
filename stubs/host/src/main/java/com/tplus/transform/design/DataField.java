// Stand-in for the designer's class DataField: a field of a format, a bean with name, depth
// (1 directly in a format, plus 1 per level of nesting), type ("Section" when it holds fields),
// length (0 for none), mandatory or optional, cardinality and description.
package com.tplus.transform.design;

import java.util.ArrayList;
import java.util.List;

public class DataField {
  private final String name;
  private final DesignerType type;
  private final int depth;
  private final List<DataField> fields = new ArrayList<DataField>();
  private int length;
  private boolean mandatory;
  private String cardinality;
  private String description;

  public DataField(String name, String type, int depth) {
    this.name = name;
    this.type = new DesignerType(type);
    this.depth = depth;
  }

  public String getName() {
    return name;
  }

  public DesignerType getType() {
    return type;
  }

  public int getDepth() {
    return depth;
  }

  /** The fields this one holds, to which the reader adds. */
  public List<DataField> getFields() {
    return fields;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  /** The cardinality given, else "1" for a mandatory field and "0..1" for an optional one. */
  public String getCardinality() {
    return cardinality != null ? cardinality : mandatory ? "1" : "0..1";
  }

  public void setCardinality(String cardinality) {
    this.cardinality = cardinality;
  }

  /** Whether the field may occur more than once ("0..n", "1..n"). */
  public boolean isRepeating() {
    return getCardinality().endsWith("n");
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String toString() {
    return name;
  }
}
