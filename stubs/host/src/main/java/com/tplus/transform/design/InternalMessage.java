// Stand-in for the designer's class InternalMessage: a message kept in its normalized format,
// with its validations, processing rules, persistence and input and output formats.
package com.tplus.transform.design;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InternalMessage extends ServiceElement implements IMessage {
  private final MessageNormalizedFormat normalizedFormat;
  private final ValidationRules validationRules;
  private final List<IDesignElement> processingRules = new ArrayList<IDesignElement>();
  private final List<InternalMessageChild> formats = new ArrayList<InternalMessageChild>();
  private Object persistenceManager;

  public InternalMessage(String name, MessageNormalizedFormat normalizedFormat) {
    super(name, ServiceElementType.MESSAGE);
    this.normalizedFormat = normalizedFormat;
    validationRules = new ValidationRules(name);
  }

  public MessageNormalizedFormat getNormalizedFormat() {
    return normalizedFormat;
  }

  public ValidationRules getValidationRules() {
    return validationRules;
  }

  /** Its named validations: one a rule. */
  public List getValidationRulesList() {
    return validationRules.eachRule();
  }

  /** Its processing rules, to which the reader adds. */
  public List<IDesignElement> getProcessingRulesList() {
    return processingRules;
  }

  /** Its input and output formats, to which the reader adds. */
  public List<InternalMessageChild> getInputOutputFormats() {
    return formats;
  }

  /** Its persistence, or null when it is not persisted. */
  public Object getPersistenceManager() {
    return persistenceManager;
  }

  public void setPersistenceManager(Object persistenceManager) {
    this.persistenceManager = persistenceManager;
  }

  /** The class of an aspect (a designer extension) by name, or null when it is not installed. */
  public static Class getAspectClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  /** The message's aspects of the class: the stand-in attaches none. */
  public List getAspects(Class aspectClass) {
    return Collections.emptyList();
  }
}
