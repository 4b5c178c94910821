// Stand-in for the designer's interface TopLevelEntity: a cartridge or project kept in a file.
package com.tplus.transform.design;

public interface TopLevelEntity {
  String getFileName();
}
