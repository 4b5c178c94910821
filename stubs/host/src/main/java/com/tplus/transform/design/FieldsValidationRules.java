// Stand-in for the designer's class FieldsValidationRules: the validation rules of an external
// message's header, data and trailer.
package com.tplus.transform.design;

public class FieldsValidationRules extends DesignElement {
  private final ValidationRules header, data, trailer;

  public FieldsValidationRules(String name) {
    super(name);
    header = new ValidationRules(name);
    data = new ValidationRules(name);
    trailer = new ValidationRules(name);
  }

  public ValidationRules getHeaderValidationRules() {
    return header;
  }

  public ValidationRules getDataValidationRules() {
    return data;
  }

  public ValidationRules getTrailerValidationRules() {
    return trailer;
  }
}
