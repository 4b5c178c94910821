// Stand-in for the designer's class ExternalMessage: a message in an external standard ("XML",
// "ASCII Fixed", "ASCII Delimited", "Universal", ...) with its fields format.
package com.tplus.transform.design;

public class ExternalMessage extends MessageFormat {
  private final String standard;
  private final FieldsFormat fieldsFormat;
  private String delimiter = ",";

  public ExternalMessage(String name, String standard, FieldsFormat fieldsFormat,
      FieldsValidationRules validationRules) {
    super(name, validationRules);
    this.standard = standard;
    this.fieldsFormat = fieldsFormat;
  }

  public String getStandard() {
    return standard;
  }

  public FieldsFormat getFieldsFormat() {
    return fieldsFormat;
  }

  /** The field delimiter of an "ASCII Delimited" message. */
  public String getDelimiter() {
    return delimiter;
  }

  public void setDelimiter(String delimiter) {
    this.delimiter = delimiter;
  }
}
