// Stand-in for the designer's class BaseMappingRules: a mapping's destination formats and, per
// destination field, its source fields, rule and comment.
package com.tplus.transform.design;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class BaseMappingRules implements IDesignElement {
  private final DataFormat[] destinationFormats;
  private final Map<DataField, Object[]> rules = new IdentityHashMap<DataField, Object[]>();

  public BaseMappingRules(DataFormat[] destinationFormats) {
    this.destinationFormats = destinationFormats;
  }

  public DataFormat[] getDestinationFormats() {
    return destinationFormats;
  }

  /** Sets the rule of a destination field: its source fields, rule text and comment. */
  public void setRule(DataField field, List<String> from, String rule, String comment) {
    rules.put(field, new Object[] {from, rule, comment});
  }

  /** The field's source fields; empty when it has no rule. */
  @SuppressWarnings("unchecked")
  public List<String> getFieldMappings(DataField field) {
    Object[] rule = rules.get(field);
    return rule == null ? Collections.<String>emptyList() : (List<String>) rule[0];
  }

  /** The field's rule text, or null. */
  public Object getMappingRule(DataField field) {
    Object[] rule = rules.get(field);
    return rule == null ? null : rule[1];
  }

  /** The comment on the field's rule, or null. */
  public Object getComment(DataField field) {
    Object[] rule = rules.get(field);
    return rule == null ? null : rule[2];
  }
}
