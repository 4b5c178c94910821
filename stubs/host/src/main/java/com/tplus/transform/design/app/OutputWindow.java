// Part of the designer stand-in: the output windows as tabs, the first being "Output".
package com.tplus.transform.design.app;

import com.tplus.transform.design.app.ext.IOutputTab;
import com.tplus.transform.design.app.ext.IOutputWindow;
import com.tplus.transform.design.ui.MessageWindow;

import java.awt.Component;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class OutputWindow extends JTabbedPane implements IOutputWindow {
  private final Map<String, Component> windows = new HashMap<String, Component>();
  private final Map<String, Icon> icons = new HashMap<String, Icon>();
  private final OutputTab outputTab = new OutputTab();

  OutputWindow() {
    addWindow("Output", null, outputTab, null);
  }

  OutputTab getOutputTab() {
    return outputTab;
  }

  public void addWindow(String name, String keyStroke, Component window, Icon icon) {
    windows.put(name, window);
    icons.put(name, icon);
    addTab(name, icon, window);
  }

  /** Shows and selects the named window, or takes it away. */
  public void setWindowVisible(String name, boolean visible) {
    Component window = windows.get(name);
    if (!visible) {
      remove(window);
    } else {
      if (indexOfComponent(window) < 0) {
        addTab(name, icons.get(name), window);
      }
      setSelectedComponent(window);
    }
  }

  static class OutputTab extends MessageWindow implements IOutputTab {
    OutputTab() {
      super("Output");
    }

    public PrintWriter getAsWriter() {
      return getOutputWriter();
    }
  }
}
