// Stand-in for the designer's class ManyToExternalMappingRules: the rules of a mapping from several messages to an external message.
package com.tplus.transform.design;

public class ManyToExternalMappingRules extends BaseMappingRules {
  public ManyToExternalMappingRules(String name, DataFormat[] destinationFormats, DataFormat source,
      DataFormat destination) {
    super(name, destinationFormats, source, destination);
  }
}
