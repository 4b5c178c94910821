// Stand-in for the designer's class JPlainTextArea: a text editor that knows the encoding of its
// text, to turn it to bytes and back.
package com.tplus.transform.swing.text;

import java.io.UnsupportedEncodingException;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class JPlainTextArea extends JEditTextArea {
  private String encoding;

  public JPlainTextArea(boolean unused) {
    super(unused);
  }

  public JPlainTextArea(int rows, int columns, boolean unused) {
    super(TextAreaDefaults.createDefaults(rows, columns));
  }

  /** The text, and its encoding when one is given. */
  public void setText(String text, String encoding, boolean forceModeChange) {
    if (encoding != null) {
      this.encoding = encoding;
    }
    setText(text);
  }

  /** The bytes decoded with the given encoding, else the current one. */
  public void setBytes(byte[] bytes, String encoding, boolean forceModeChange) {
    if (encoding != null) {
      this.encoding = encoding;
    }
    setText(decode(bytes, getCurrentEncoding()));
  }

  /** The encoding set, or null. */
  public String getEncoding() {
    return encoding;
  }

  /** The encoding set, else the default one. */
  public String getCurrentEncoding() {
    return EncodingManager.getEncodingOrDefault(encoding);
  }

  public byte[] getTextAreaBytes() {
    try {
      return getText().getBytes(getCurrentEncoding());
    } catch (UnsupportedEncodingException e) {
      return getText().getBytes();
    }
  }

  /** Asks for an encoding and reads the text's bytes again with it. */
  public void changeEncoding() {
    JComboBox combo = new JComboBox();
    EncodingListPanel.initEncodingCombo(combo);
    combo.setSelectedItem(EncodingManager.getCanonicalEncoding(getCurrentEncoding()));
    if (JOptionPane.showConfirmDialog(this, combo, "Text Encoding", JOptionPane.OK_CANCEL_OPTION)
        == JOptionPane.OK_OPTION) {
      byte[] bytes = getTextAreaBytes();
      encoding = (String) combo.getSelectedItem();
      setText(decode(bytes, encoding));
    }
  }

  private static String decode(byte[] bytes, String encoding) {
    try {
      return new String(bytes, encoding);
    } catch (UnsupportedEncodingException e) {
      return new String(bytes);
    }
  }
}
