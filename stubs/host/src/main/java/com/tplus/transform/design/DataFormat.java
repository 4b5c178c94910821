// Stand-in for the designer's class DataFormat: a list of fields, each of which may hold fields.
package com.tplus.transform.design;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataFormat extends DesignElement {
  private final List<DataField> fields = new ArrayList<DataField>();
  private final DataFormat original;

  /** A format of its own, named after its message. */
  public DataFormat(String name) {
    this(name, null);
  }

  /** A format built from another one, such as a mapping source's. */
  public DataFormat(String name, DataFormat original) {
    super(name);
    this.original = original != null ? original : this;
  }

  public DataFormat getOriginalFormat() {
    return original;
  }

  public int getFieldCount() {
    return fields.size();
  }

  public DataField getField(int index) {
    return fields.get(index);
  }

  /** The fields directly in the format (depth 1), to which the reader adds. */
  public List<DataField> getFields() {
    return fields;
  }

  /** Every field, depth first: each field followed by the fields it holds. */
  public List<DataField> getAllFields() {
    List<DataField> all = new ArrayList<DataField>();
    addAll(fields, all);
    return all;
  }

  private static void addAll(List<DataField> fields, List<DataField> all) {
    for (DataField field : fields) {
      all.add(field);
      addAll(field.getFields(), all);
    }
  }

  /** The fields the filter lets through: all of them under its default options. */
  public Collection<DataField> getAllFields(MappingFieldsFilter filter) {
    return getAllFields();
  }
}
