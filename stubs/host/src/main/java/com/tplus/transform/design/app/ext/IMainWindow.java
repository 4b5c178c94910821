// Stand-in for the designer's interface IMainWindow.
package com.tplus.transform.design.app.ext;

import com.tplus.transform.design.IDesignElement;

import java.awt.Frame;

import javax.swing.Action;

public interface IMainWindow {
  void addSeparator(String menu);

  /** Adds the action to the menu at the given path, creating the menus; null adds a separator. */
  void addMainMenu(Action action, String... menuPath);

  IOutputWindow getOutputWindow();

  IExplorerWindow getExplorerWindow();

  IOutputTab getOutputTab();

  Frame getFrameWindow();

  void showWaitCursor(boolean wait);

  void setStatusText(String text);

  /** Shows and selects the "Output" window, or takes it away. */
  void showMessageWindow(boolean show);

  /** Adds the action to the toolbar. */
  void addAction(Action action);

  void addDesignElementSelectionListener(DesignElementSelectionListener listener);

  /** The docked windows of that name ("Output"). */
  IWindowGroup getWindowGroup(String name);

  /** The docked window of that name, such as "Debug". */
  Object getWindow(String name);

  /** Shows the element (selects it in the explorer); true when it was found. */
  boolean openDesignElement(IDesignElement element, Object location, String property);
}
