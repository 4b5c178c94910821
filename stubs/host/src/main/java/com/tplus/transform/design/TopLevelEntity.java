// Stand-in for the designer's interface TopLevelEntity: a cartridge or project kept in a file.
package com.tplus.transform.design;

public interface TopLevelEntity {
  String getFileName();

  String getName();

  GenerationInfo getEntityInfo();

  /** A property kept with the entity, or null. */
  Object getProperty(String key);
}
