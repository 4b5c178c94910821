// Stand-in for the designer's class MaxLengthProvider: a field's length, empty when it has none.
package com.tplus.transform.design.serial.html.renderer;

import com.cyrilin.util.html.ValueProvider;
import com.tplus.transform.design.DataField;

public class MaxLengthProvider implements ValueProvider {
  public Object getValue(Object row, String propertyName) {
    int length = ((DataField) row).getLength();
    return length > 0 ? String.valueOf(length) : "";
  }
}
