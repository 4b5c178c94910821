// Stand-in for the designer's class MandatoryOptionalProvider: "M" for a mandatory field, "O" for
// an optional one.
package com.tplus.transform.design.serial.html.renderer;

import com.cyrilin.util.html.ValueProvider;
import com.tplus.transform.design.DataField;

public class MandatoryOptionalProvider implements ValueProvider {
  public Object getValue(Object row, String propertyName) {
    return ((DataField) row).isMandatory() ? "M" : "O";
  }
}
