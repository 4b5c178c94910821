// Stand-in for the designer's interface DockableComponent: a window of a DockablePanel.
package com.tplus.transform.swing;

import java.awt.Component;

public interface DockableComponent {
  /** The part of the window that takes the focus. */
  Component getPrimaryComponent();
}
