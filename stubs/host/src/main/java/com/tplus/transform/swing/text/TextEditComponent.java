// Stand-in for the designer's interface TextEditComponent: an editor of text, whatever its view.
package com.tplus.transform.swing.text;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public interface TextEditComponent {
  String getText();

  void setText(String text);

  String getSelectedText();

  String getLineText(int line);

  /** The word that ends at the offset. */
  String getWordLeft(int offset);

  int getCaretLine();

  int getCaretColumn();

  int offsetToX(int line, int offset);

  int lineToY(int line);

  /** The component that takes the focus and the mouse. */
  JComponent getJComponent();

  int getCaretPosition();

  int getSelectionStart();

  int getSelectionEnd();

  void select(int start, int end);

  void replaceSelection(String text);

  void selectAll();

  int getLineOfOffset(int offset) throws BadLocationException;

  int getLineStartOffset(int line) throws BadLocationException;

  int getLineEndOffset(int line) throws BadLocationException;

  int getLineCount();

  Document getDocument();

  boolean isEditable();

  void cut();

  void copy();

  void paste();
}
