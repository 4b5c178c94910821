// Stand-in for the designer's class ManyToManyMappingRules: the rules of a mapping from several messages to several messages.
package com.tplus.transform.design;

public class ManyToManyMappingRules extends BaseMappingRules {
  public ManyToManyMappingRules(String name, DataFormat[] destinationFormats, DataFormat source,
      DataFormat destination) {
    super(name, destinationFormats, source, destination);
  }
}
