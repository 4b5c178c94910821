// Stand-in for the designer's class DesignerException.
package com.tplus.transform.design;

public class DesignerException extends Exception {
  public DesignerException(String message) {
    super(message);
  }
}
