package com.cyrilin.util.html;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/** A page context without a servlet container: a writer and a plain map of parameters. */
public class StandAlonePageContext implements PageContext {
  private final PrintWriter out;
  private final DefaultRequest request = new DefaultRequest();

  public StandAlonePageContext(PrintWriter out) {
    this.out = out;
  }

  public DefaultRequest getRequest() {
    return request;
  }

  public PrintWriter getOut() {
    return out;
  }

  /** Request parameters by name. */
  public static class DefaultRequest {
    private final Map<String, String> parameters = new HashMap<String, String>();

    public void setParameter(String name, String value) {
      parameters.put(name, value);
    }

    /** The parameter's value, or null when it is not set. */
    public String getParameter(String name) {
      return parameters.get(name);
    }
  }
}
