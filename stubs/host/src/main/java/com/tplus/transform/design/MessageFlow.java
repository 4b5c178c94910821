// Part of the designer stand-in: a message flow of a cartridge, with its input variables (a
// message input is raw text) and the names of its activities.
package com.tplus.transform.design;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageFlow extends ServiceElement {
  private final DataFormat inputVariables;
  private final Set<DataField> rawInputs = new HashSet<DataField>();
  private final List<String> activities = new ArrayList<String>();

  public MessageFlow(String name) {
    super(name, ServiceElementType.MESSAGE_FLOW);
    inputVariables = new DataFormat(name);
  }

  /** Its input variables, to which the reader adds. */
  public DataFormat getInputVariables() {
    return inputVariables;
  }

  public void addInput(DataField field, boolean raw) {
    inputVariables.getFields().add(field);
    if (raw) {
      rawInputs.add(field);
    }
  }

  public Boolean isRawType(DataField field) {
    return Boolean.valueOf(rawInputs.contains(field));
  }

  /** The names of its activities in their order, to which the reader adds. */
  public List<String> getActivities() {
    return activities;
  }
}
