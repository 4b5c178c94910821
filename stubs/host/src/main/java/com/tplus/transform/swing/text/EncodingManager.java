// Stand-in for the designer's class EncodingManager: encoding names, by Java's character sets.
package com.tplus.transform.swing.text;

import java.nio.charset.Charset;

public class EncodingManager {
  public static final String DEFAULT_ENCODING = "UTF-8";

  public static String getDefaultEncoding() {
    return DEFAULT_ENCODING;
  }

  /** The canonical name of the encoding; the name itself when it is unknown. */
  public static String getCanonicalEncoding(String name) {
    return encodingExists(name) ? Charset.forName(name).name() : name;
  }

  public static boolean encodingExists(String name) {
    try {
      return name != null && Charset.isSupported(name);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  public static String getEncodingOrDefault(String name) {
    return name != null ? name : DEFAULT_ENCODING;
  }
}
