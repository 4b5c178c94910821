// Stand-in for the designer's class SerialException: a design element could not be written.
package com.tplus.transform.design.serial;

public class SerialException extends Exception {
  public SerialException(String message) {
    super(message);
  }
}
