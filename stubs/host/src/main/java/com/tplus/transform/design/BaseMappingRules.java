// Stand-in for the designer's class BaseMappingRules: a mapping's destination formats and, per
// destination field, its source fields, rule and comment; its sources and destinations are
// formats holding a section a message.
package com.tplus.transform.design;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class BaseMappingRules extends DesignElement {
  private final DataFormat[] destinationFormats;
  private final DataFormat source, destination;
  private final Map<DataField, Object[]> rules = new IdentityHashMap<DataField, Object[]>();

  public BaseMappingRules(String name, DataFormat[] destinationFormats, DataFormat source,
      DataFormat destination) {
    super(name);
    this.destinationFormats = destinationFormats;
    this.source = source;
    this.destination = destination;
  }

  public Object getSourceElement() {
    return source;
  }

  public Object getDestinationElement() {
    return destination;
  }

  /** The destination field at the path (names joined by "."), or null. */
  public Object getDestinationField(String path, boolean any) {
    for (DataFormat format : destinationFormats) {
      List<DataField> fields = format.getFields();
      DataField found = null;
      for (String name : path.split("\\.")) {
        found = null;
        for (DataField field : fields) {
          if (field.getName().equals(name)) {
            found = field;
          }
        }
        if (found == null) {
          break;
        }
        fields = found.getFields();
      }
      if (found != null) {
        return found;
      }
    }
    return null;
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
