// Stand-in for the designer's interface Configurable: reads its settings from an XML document.
package com.tplus.transform.design.app;

import org.w3c.dom.Document;

public interface Configurable {
  void read(Document document);
}
