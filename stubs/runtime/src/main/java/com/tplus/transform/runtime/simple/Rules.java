// Part of the runtime stand-in: the rules of a cartridge (validations, processing, mappings, flow
// activities) are JEXL expressions over the message's fields, or over the named messages and
// variables, with "context" holding the run's context properties.
package com.tplus.transform.runtime.simple;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

class Rules {
  private static final JexlEngine JEXL = new JexlBuilder().silent(false).strict(false).create();

  static Object eval(String expression, Map<String, Object> variables, Map context) {
    Map<String, Object> vars = new HashMap<String, Object>(variables);
    vars.put("context", context == null ? new HashMap() : context);
    return JEXL.createExpression(expression).evaluate(new MapContext(vars));
  }
}
