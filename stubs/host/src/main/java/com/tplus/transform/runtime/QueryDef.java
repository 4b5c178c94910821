// Stand-in for the designer's interface QueryDef: a named query and its parameters.
package com.tplus.transform.runtime;

public interface QueryDef {
  String getName();

  String[] getParameters();

  /** The DesignerType name of each parameter. */
  String[] getParameterTypes();
}
