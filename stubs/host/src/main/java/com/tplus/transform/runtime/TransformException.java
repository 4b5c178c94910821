// Stand-in for the designer's class TransformException: an error of the runtime.
package com.tplus.transform.runtime;

public class TransformException extends Exception {
  public TransformException(String message) {
    super(message);
  }

  public TransformException(String message, Throwable cause) {
    super(message, cause);
  }
}
