// Stand-in for the designer's class MessageFormat: a message in an external standard.
package com.tplus.transform.design;

import java.util.Collections;
import java.util.List;

public class MessageFormat extends ServiceElement implements IMessage {
  private final FieldsValidationRules validationRules;

  public MessageFormat(String name, FieldsValidationRules validationRules) {
    super(name, ServiceElementType.MESSAGE);
    this.validationRules = validationRules;
  }

  public List getValidationRulesList() {
    return Collections.singletonList(validationRules);
  }
}
