// Stand-in for the designer's class FieldValidationRule: a named validation rule.
package com.tplus.transform.design;

public class FieldValidationRule extends DesignElement {
  public FieldValidationRule(String name) {
    super(name);
  }
}
