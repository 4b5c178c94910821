package com.cyrilin.util.html;

import java.io.PrintWriter;

/** Where a table finds its request parameters and writes its output. */
public interface PageContext {
  /** The request, the same one on every call; its "exportType" 1 asks a table for CSV. */
  StandAlonePageContext.DefaultRequest getRequest();

  PrintWriter getOut();
}
