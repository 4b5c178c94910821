// Stand-in for the designer's class SerialException: an error writing or reading a design file.
package com.tplus.transform.design.serial;

public class SerialException extends Exception {
  public SerialException(String message, Throwable cause) {
    super(message, cause);
  }
}
