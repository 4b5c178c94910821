// Stand-in for the designer's class MessageFormat: a message in an external standard.
package com.tplus.transform.design;

import java.util.List;

public class MessageFormat extends ServiceElement implements IMessage {
  private final FieldsValidationRules validationRules;

  public MessageFormat(String name, FieldsValidationRules validationRules) {
    super(name, ServiceElementType.MESSAGE);
    this.validationRules = validationRules;
  }

  /** Its named validations: one a rule of its data. */
  public List getValidationRulesList() {
    return validationRules.getDataValidationRules().eachRule();
  }
}
