// Stand-in for the designer's interface IDesignElement: the root of the design model.
package com.tplus.transform.design;

public interface IDesignElement {
  String getName();

  /** The element's title in dialogs. */
  String getDisplayName();

  void setProperty(String key, Object value);
}
