// Stand-in for the designer's class CardinalityProvider: a field's cardinality, such as "0..1".
package com.tplus.transform.design.serial.html.renderer;

import com.cyrilin.util.html.ValueProvider;
import com.tplus.transform.design.DataField;

public class CardinalityProvider implements ValueProvider {
  public Object getValue(Object row, String propertyName) {
    return ((DataField) row).getCardinality();
  }
}
