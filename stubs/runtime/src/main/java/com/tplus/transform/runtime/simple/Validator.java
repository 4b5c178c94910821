// Part of the runtime stand-in: validation of a parsed message. Every validation checks the
// fields (mandatory, type, length, enumeration); "Default" then runs every <validation
// name="..." rule="..." [field="..."] [message="..."]/> rule, any other name only its own.
package com.tplus.transform.runtime.simple;

import com.tplus.transform.runtime.DesignerType;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

class Validator {
  static void validate(MessageDef def, Codec.Parsed parsed, String validation, Map context) {
    MessageDef message = def.owner;
    Logger log = Logger.getLogger("volante.runtime.validation." + message.name);
    log.debug("Validating " + message.name + " (" + validation + ")");
    checkFields(def.allFields(), parsed.record, "", parsed);
    boolean found = validation.equals("Default");
    for (Element rule : message.validations) {
      String name = rule.getAttribute("name");
      if (validation.equals("Default") || validation.equals(name)) {
        found = true;
        log.trace("Validation Rule " + name);
        if (!Boolean.TRUE.equals(Rules.eval(rule.getAttribute("rule"), parsed.record, context))) {
          String field = rule.getAttribute("field");
          parsed.issues.add(new Issue(Field.attr(rule, "message", "Validation rule " + name
              + " failed"), parsed.positions.get(field)));
        }
      }
    }
    if (!found) {
      parsed.issues.add(new Issue("Unknown validation " + validation, null));
    }
  }

  private static void checkFields(List<Field> fields, Map<String, Object> record, String prefix,
      Codec.Parsed parsed) {
    for (Field f : fields) {
      Object value = record.get(f.name);
      List<Object> values = value instanceof List ? (List<Object>) value
          : java.util.Collections.singletonList(value);
      String path = prefix + f.name;
      if (f.mandatory && (value == null || values.isEmpty())) {
        int[] at = parsed.positions.get(prefix.length() > 0 ? prefix.substring(0,
            prefix.length() - 1) : "");
        parsed.issues.add(new Issue("Mandatory field " + path + " is missing", at));
        continue;
      }
      for (int i = 0; i < values.size(); i++) {
        Object v = values.get(i);
        String at = path + (f.repeating ? "[" + i + "]" : "");
        if (v instanceof Map) {
          checkFields(f.children, (Map<String, Object>) v, at + "/", parsed);
        } else if (v != null) {
          String text = Codec.text(v);
          int[] position = parsed.positions.get(at);
          if (v instanceof String && !f.type.equals("String")) {
            try {
              DesignerType.valueOf(f.type).parse(text);
            } catch (Exception e) {
              parsed.issues.add(new Issue("Field " + path + " value '" + text
                  + "' is not a valid " + f.type, position));
            }
          }
          if (f.length > 0 && text.length() > f.length) {
            parsed.issues.add(new Issue("Field " + path + " is longer than " + f.length,
                position));
          }
          if (!f.enumeration.isEmpty() && !f.enumeration.contains(text)) {
            parsed.issues.add(new Issue("Field " + path + " value '" + text
                + "' is not one of " + f.enumeration, position));
          }
        }
      }
    }
  }
}
