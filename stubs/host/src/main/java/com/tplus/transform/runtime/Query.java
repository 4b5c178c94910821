// Stand-in for the designer's class Query: a named query with its parameter values.
package com.tplus.transform.runtime;

import java.util.HashMap;
import java.util.Map;

public class Query {
  private final String name;
  private final Map<String, Object> parameters = new HashMap<String, Object>();

  public Query(String name) {
    this.name = name;
  }

  public void addParameter(String parameter, Object value) {
    parameters.put(parameter, value);
  }

  public String getName() {
    return name;
  }

  public Object getParameter(String parameter) {
    return parameters.get(parameter);
  }
}
