// Stand-in for the designer's class DataFieldSection: a field that holds the fields of its
// section format.
package com.tplus.transform.design;

import java.util.List;

public class DataFieldSection extends DataField {
  private final DataFormat sectionFormat;

  public DataFieldSection(String name, int depth, DataFormat sectionFormat) {
    super(name, "Section", depth);
    this.sectionFormat = sectionFormat;
  }

  public DataFormat getSectionFormat() {
    return sectionFormat;
  }

  public List<DataField> getFields() {
    return sectionFormat.getFields();
  }
}
