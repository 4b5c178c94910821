// Stand-in for the designer's interface TopLevelEntityExt.
package com.tplus.transform.design;

public interface TopLevelEntityExt extends TopLevelEntity {
  String getName();

  GenerationInfo getEntityInfo();
}
