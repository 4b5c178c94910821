// Stand-in for the designer's class ValidationRules: the validation rules of a format.
package com.tplus.transform.design;

import java.util.ArrayList;
import java.util.List;

public class ValidationRules extends DesignElement {
  private final List<FieldValidationRule> rules = new ArrayList<FieldValidationRule>();

  public ValidationRules(String name) {
    super(name);
  }

  /** The rules, to which the reader adds. */
  public List<FieldValidationRule> getAllValidationRules() {
    return rules;
  }
}
