// Stand-in for the designer's class ManyToInternalMappingRules: the rules of a mapping from several messages to an internal message.
package com.tplus.transform.design;

public class ManyToInternalMappingRules extends BaseMappingRules {
  public ManyToInternalMappingRules(String name, DataFormat[] destinationFormats, DataFormat source,
      DataFormat destination) {
    super(name, destinationFormats, source, destination);
  }
}
