// Stand-in for the designer's class ValidationRules: the validation rules of a format.
package com.tplus.transform.design;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationRules extends DesignElement {
  private final List<FieldValidationRule> rules = new ArrayList<FieldValidationRule>();
  private final Map<FieldValidationRule, ValidationRules> byRule =
      new HashMap<FieldValidationRule, ValidationRules>();

  public ValidationRules(String name) {
    super(name);
  }

  /** The rules, to which the reader adds. */
  public List<FieldValidationRule> getAllValidationRules() {
    return rules;
  }

  /**
   * Each rule as a validation of its own name, the way the runtime runs a named validation; the
   * same element each time, so that the explorer finds it.
   */
  List<ValidationRules> eachRule() {
    List<ValidationRules> named = new ArrayList<ValidationRules>();
    for (FieldValidationRule rule : rules) {
      ValidationRules one = byRule.get(rule);
      if (one == null) {
        one = new ValidationRules(rule.getName());
        one.rules.add(rule);
        byRule.put(rule, one);
      }
      named.add(one);
    }
    return named;
  }
}
