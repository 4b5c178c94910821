// Part of the runtime stand-in: a message mapping, from <mapping name> with <source message/> and
// <destination message> elements holding <rule field from rule/> entries. A rule's expression (or,
// without one, its first source field) gives the destination field's value.
package com.tplus.transform.runtime.simple;

import com.tplus.transform.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

class MappingDef {
  final String name;
  final List<String> sources = new ArrayList<String>();
  final Map<String, List<Element>> destinations = new LinkedHashMap<String, List<Element>>();

  MappingDef(Element e) {
    name = e.getAttribute("name");
    for (Element source : XMLUtils.getChildElements(e, "source")) {
      sources.add(source.getAttribute("message"));
    }
    for (Element destination : XMLUtils.getChildElements(e, "destination")) {
      destinations.put(destination.getAttribute("message"), XMLUtils.getChildElements(destination, "rule"));
    }
  }

  /** The destination records, by message name, from the source records in source order. */
  Map<String, Map<String, Object>> run(List<Map<String, Object>> inputs, Map context) {
    Logger log = Logger.getLogger("volante.runtime.mapping." + name);
    Map<String, Object> vars = new LinkedHashMap<String, Object>();
    for (int i = 0; i < sources.size() && i < inputs.size(); i++) {
      vars.put(sources.get(i), inputs.get(i));
    }
    Map<String, Map<String, Object>> outputs = new LinkedHashMap<String, Map<String, Object>>();
    for (Map.Entry<String, List<Element>> destination : destinations.entrySet()) {
      Map<String, Object> record = new LinkedHashMap<String, Object>();
      for (Element rule : destination.getValue()) {
        String field = rule.getAttribute("field");
        log.trace("Executing mapping for " + field);
        String expression = Field.attr(rule, "rule", rule.getAttribute("from").split(",")[0]);
        Object value = Rules.eval(expression, vars, context);
        if (value != null) {
          Codec.set(record, field, value);
        }
      }
      outputs.put(destination.getKey(), record);
    }
    return outputs;
  }
}
