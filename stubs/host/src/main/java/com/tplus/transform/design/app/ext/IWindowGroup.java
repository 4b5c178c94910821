// Stand-in for the designer's interface IWindowGroup: docked windows shown by name.
package com.tplus.transform.design.app.ext;

public interface IWindowGroup {
  void setWindowVisible(String name, boolean visible);
}
