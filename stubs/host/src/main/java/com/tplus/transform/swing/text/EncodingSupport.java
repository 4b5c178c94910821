// Stand-in for the designer's interface EncodingSupport: an editor that holds text in an encoding
// or raw bytes.
package com.tplus.transform.swing.text;

public interface EncodingSupport {
  /** The encoding of the text shown, or null when it shows bytes. */
  String getEncoding();

  boolean isBinary();

  void setText(String text, String encoding, boolean forceModeChange);

  void setBytes(byte[] bytes, String encoding, boolean forceModeChange);

  /** The content: bytes or text, as the view holds it. */
  Object getData();

  byte[] getBytes();

  void clear();
}
