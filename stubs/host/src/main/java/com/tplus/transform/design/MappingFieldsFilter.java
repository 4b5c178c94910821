// Stand-in for the designer's class MappingFieldsFilter: which destination fields of a mapping a
// view lists. Under the default MappingFilterOptions, the only ones the project uses, every field
// is listed (see DataFormat.getAllFields(MappingFieldsFilter)).
package com.tplus.transform.design;

public class MappingFieldsFilter {
  private BaseMappingRules mappingRules;
  private MappingFilterOptions options;

  /** The mapping whose fields are filtered. */
  public void mappingChanged(BaseMappingRules mappingRules) {
    this.mappingRules = mappingRules;
  }

  public void setMappingFilterOptions(MappingFilterOptions options) {
    this.options = options;
  }
}
