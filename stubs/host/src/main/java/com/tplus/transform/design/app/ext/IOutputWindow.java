// Stand-in for the designer's interface IOutputWindow: the docked output windows, by name.
package com.tplus.transform.design.app.ext;

import java.awt.Component;

import javax.swing.Icon;

public interface IOutputWindow {
  void addWindow(String name, String keyStroke, Component window, Icon icon);

  void setWindowVisible(String name, boolean visible);
}
