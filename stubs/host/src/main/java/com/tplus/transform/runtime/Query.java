// Stand-in for the designer's class Query: a named query with its parameter values.
package com.tplus.transform.runtime;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Query implements Serializable {
  private final String name;
  private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

  public Query(String name) {
    this.name = name;
  }

  public void addParameter(String name, Object value) {
    parameters.put(name, value);
  }

  public String getName() {
    return name;
  }

  /** The values by parameter name, in the order they were added. */
  public Map<String, Object> getParameters() {
    return parameters;
  }
}
