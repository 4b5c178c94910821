// Stand-in for the designer's class FieldBorder: the border of a text field, around an inner one.
package com.tplus.transform.swing;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class FieldBorder extends CompoundBorder {
  public FieldBorder(Border inner) {
    super(null, inner);
  }
}
