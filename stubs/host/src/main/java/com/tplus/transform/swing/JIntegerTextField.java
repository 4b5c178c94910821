// Stand-in for the designer's class JIntegerTextField: a field that takes only digits.
package com.tplus.transform.swing;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class JIntegerTextField extends JTextField {
  /** min and max are the range the caller checks; the field itself refuses all but digits. */
  public JIntegerTextField(int min, int max, int value) {
    super(String.valueOf(value), 8);
    ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
      public void insertString(FilterBypass fb, int offset, String text, AttributeSet a)
          throws BadLocationException {
        replace(fb, offset, 0, text, a);
      }

      public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet a)
          throws BadLocationException {
        if (text == null || text.matches("[0-9]*")) {
          super.replace(fb, offset, length, text, a);
        }
      }
    });
  }
}
