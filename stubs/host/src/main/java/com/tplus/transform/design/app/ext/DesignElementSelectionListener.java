// Stand-in for the designer's interface DesignElementSelectionListener: told of each selection in
// the explorer.
package com.tplus.transform.design.app.ext;

import com.tplus.transform.design.IDesignElement;

public interface DesignElementSelectionListener {
  /** The element selected, or null. */
  void selectionChanged(IDesignElement element);
}
