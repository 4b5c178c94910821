// Stand-in for the designer's interface DataObjectSection: a list of objects.
package com.tplus.transform.runtime;

public interface DataObjectSection extends NormalizedObjectCollection {
  int getElementCount();

  Object getElement(int index);
}
