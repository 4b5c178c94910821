// Stand-in for the designer's class DataGenManager: the data generators of the kinds of element.
package com.tplus.transform.design.datagen;

import com.tplus.transform.design.IDesignElement;

public class DataGenManager {
  /** The element's generator; null, as no generator is installed in this stand-in. */
  public DesignElementDataGen getDataGenerator(IDesignElement element) {
    return null;
  }
}
