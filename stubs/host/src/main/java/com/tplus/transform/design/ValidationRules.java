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

  /** Each rule as a validation of its own name, the way the runtime runs a named validation. */
  List<ValidationRules> eachRule() {
    List<ValidationRules> named = new ArrayList<ValidationRules>();
    for (FieldValidationRule rule : rules) {
      ValidationRules one = new ValidationRules(rule.getName());
      one.rules.add(rule);
      named.add(one);
    }
    return named;
  }
}
