// Stand-in for the designer's interface IMessage: a message with validations.
package com.tplus.transform.design;

import java.util.List;

public interface IMessage {
  /** Its validation elements (ValidationRules, or FieldsValidationRules for an external one). */
  List getValidationRulesList();
}
