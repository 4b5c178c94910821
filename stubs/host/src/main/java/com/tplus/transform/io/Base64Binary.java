// Stand-in for the designer's class Base64Binary: bytes to Base64 text and back.
package com.tplus.transform.io;

import java.util.Base64;

public class Base64Binary {
  public static String fromBinary(byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }

  /** The bytes of Base64 text; line breaks and other characters outside Base64 are ignored. */
  public static byte[] toBinary(String text) {
    return Base64.getMimeDecoder().decode(text);
  }
}
