// Stand-in for the designer's class DataGenManager: the data generators of the kinds of element;
// here those of messages, internal and external.
package com.tplus.transform.design.datagen;

import com.tplus.transform.design.ExternalMessage;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.InternalMessage;

public class DataGenManager {
  /** A new generator for a message, or null for an element of another kind. */
  public DesignElementDataGen getDataGenerator(IDesignElement element) {
    return element instanceof InternalMessage || element instanceof ExternalMessage
        ? new MessageDataGen() : null;
  }
}
