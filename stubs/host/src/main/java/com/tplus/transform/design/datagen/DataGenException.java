// Stand-in for the designer's class DataGenException: a data generation error.
package com.tplus.transform.design.datagen;

public class DataGenException extends Exception {
  public DataGenException(String message) {
    super(message);
  }
}
