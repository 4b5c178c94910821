// Stand-in for the designer's class TextAreaDefaults: the settings a text area starts with.
package com.tplus.transform.swing.text;

public class TextAreaDefaults {
  int rows, columns;

  public static TextAreaDefaults createDefaults(int rows, int columns) {
    TextAreaDefaults defaults = new TextAreaDefaults();
    defaults.rows = rows;
    defaults.columns = columns;
    return defaults;
  }
}
