// Stand-in for the designer's class AbstractWindow: a dockable window's content, with its name,
// icon and the component that takes the focus.
package com.tplus.transform.design.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class AbstractWindow extends JPanel {
  public boolean save() {
    return true;
  }

  public boolean checkValid() throws IllegalStateException {
    return true;
  }

  public abstract String getWindowName();

  public abstract Icon getIcon();

  public abstract Component getPrimaryComponent();
}
