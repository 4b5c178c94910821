// Stand-in for the designer's class DesignElementUIManager: the editor of each kind of element;
// here that of data generation specifications only.
package com.tplus.transform.design.ui;

import com.tplus.transform.design.datagen.DataGenSpec;
import com.tplus.transform.design.datagen.ui.DataGenSpecUI;

public class DesignElementUIManager {
  /** A new editor for the element, or null for a kind without one. */
  public Object getDesignElementUI(Object element) {
    return element instanceof DataGenSpec ? new DataGenSpecUI() : null;
  }
}
