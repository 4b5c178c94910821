// Stand-in for the designer's interface TopLevelEntityExt.
package com.tplus.transform.design;

import java.util.List;

public interface TopLevelEntityExt extends TopLevelEntity, IDesignElement {
  /** The message, mapping or flow of that name, or null. */
  IServiceElement getServiceElementByName(String name);

  /** The elements marked as entry points. */
  List getEntryPointServiceElements();

  /** The folder of the entity's file. */
  String getDirectory();

  void setNodeModified(boolean modified);
}
