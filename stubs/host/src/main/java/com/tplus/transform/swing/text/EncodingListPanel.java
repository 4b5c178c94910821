// Stand-in for the designer's class EncodingListPanel: lists the encodings Java knows.
package com.tplus.transform.swing.text;

import java.nio.charset.Charset;

import javax.swing.JComboBox;

public class EncodingListPanel {
  public static void initEncodingCombo(JComboBox combo) {
    for (String name : Charset.availableCharsets().keySet()) {
      combo.addItem(name);
    }
  }
}
