// Stand-in for the designer's interface IExplorerWindow: the tree of the open cartridge or project.
package com.tplus.transform.design.app.ext;

import com.tplus.transform.design.IDesignElement;

public interface IExplorerWindow {
  /** The selected element or its nearest ancestor of the given class, or null. */
  IDesignElement getSelectedElementAncestor(Class c);
}
