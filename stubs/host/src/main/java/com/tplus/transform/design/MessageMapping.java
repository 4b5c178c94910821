// Stand-in for the designer's class MessageMapping: a mapping and its rules.
package com.tplus.transform.design;

public class MessageMapping extends ServiceElement {
  private final BaseMappingRules mappingRules;

  public MessageMapping(String name, BaseMappingRules mappingRules) {
    super(name, ServiceElementType.MESSAGE_MAPPING);
    this.mappingRules = mappingRules;
  }

  public BaseMappingRules getMappingRules() {
    return mappingRules;
  }
}
