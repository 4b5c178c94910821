// Stand-in for the designer's class DataGenSpecManager: the data generation spec of an element.
package com.tplus.transform.design.datagen;

import com.tplus.transform.design.IDesignElement;

public class DataGenSpecManager {
  /** The element's spec; null, as no kind of element has one in this stand-in. */
  public static DataGenSpec getDataGenSpec(IDesignElement element) {
    return null;
  }
}
