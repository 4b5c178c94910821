// Part of the designer stand-in: the main window, with menus, the explorer, the output windows and
// a status bar.
package com.tplus.transform.design.app;

import com.tplus.transform.design.Entity;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.ServiceElement;
import com.tplus.transform.design.app.ext.DesignElementSelectionListener;
import com.tplus.transform.design.app.ext.IExplorerWindow;
import com.tplus.transform.design.app.ext.IMainWindow;
import com.tplus.transform.design.app.ext.IOutputTab;
import com.tplus.transform.design.app.ext.IOutputWindow;
import com.tplus.transform.design.app.ext.IWindowGroup;
import com.tplus.transform.design.ui.debug.DebugWindow;
import com.tplus.transform.swing.ExtendedAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class MainWindow extends JFrame implements IMainWindow {
  private final ExplorerWindow explorer = new ExplorerWindow();
  private final OutputWindow output = new OutputWindow();
  private final JLabel status = new JLabel(" ");

  public MainWindow() {
    super("Designer");
    setJMenuBar(new JMenuBar());
    addMainMenu(new AbstractAction("Exit") {
      public void actionPerformed(ActionEvent e) {
        dispatchEvent(new WindowEvent(MainWindow.this, WindowEvent.WINDOW_CLOSING));
      }
    }, "File");
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, explorer, output);
    split.setDividerLocation(250);
    getContentPane().add(split, BorderLayout.CENTER);
    getContentPane().add(status, BorderLayout.SOUTH);
    setSize(1000, 650);
  }

  void setEntity(Entity entity) {
    explorer.setEntity(entity);
    setTitle("Designer - " + entity.getFileName());
  }

  public void addSeparator(String menu) {
    menu(getJMenuBar(), menu).addSeparator();
  }

  public void addMainMenu(Action action, String... menuPath) {
    JMenu menu = menu(getJMenuBar(), menuPath[0]);
    for (int i = 1; i < menuPath.length; i++) {
      menu = menu(menu, menuPath[i]);
    }
    if (action == null) {
      menu.addSeparator();
    } else {
      menu.add(action);
    }
  }

  /** The menu of that name in the bar or menu, added at its end when missing. */
  private static JMenu menu(Component parent, String name) {
    Component[] items = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents()
        : ((JMenuBar) parent).getComponents();
    for (Component item : items) {
      if (item instanceof JMenu && name.equals(((JMenu) item).getText())) {
        return (JMenu) item;
      }
    }
    JMenu menu = new JMenu(name);
    if (parent instanceof JMenu) {
      ((JMenu) parent).add(menu);
    } else {
      ((JMenuBar) parent).add(menu);
    }
    return menu;
  }

  public IOutputWindow getOutputWindow() {
    return output;
  }

  public IExplorerWindow getExplorerWindow() {
    return explorer;
  }

  public IOutputTab getOutputTab() {
    return output.getOutputTab();
  }

  public Frame getFrameWindow() {
    return this;
  }

  public void showWaitCursor(boolean wait) {
    setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
  }

  public void setStatusText(String text) {
    status.setText(text);
  }

  public void showMessageWindow(boolean show) {
    output.setWindowVisible("Output", show);
  }

  /** The id of the action events that carry the explorer's selection as their command. */
  private static final int SELECTION_ACTION_ID = 333;

  private JToolBar toolBar;
  private DebugWindow debugWindow;

  /**
   * Adds the action to the toolbar, shown above the explorer from the first action on. A click
   * hands the action the name of the design element selected in the explorer, the message,
   * mapping or flow for a part of one (null when none).
   */
  public void addAction(Action action) {
    if (toolBar == null) {
      toolBar = new JToolBar();
      toolBar.setFloatable(false);
      getContentPane().add(toolBar, BorderLayout.NORTH);
    }
    toolBar.add(ExtendedAction.createButton(new SelectionAction(action)));
    toolBar.revalidate();
  }

  /** The action as the toolbar shows it: its events carry the explorer's selection. */
  private class SelectionAction implements Action {
    private final Action action;

    SelectionAction(Action action) {
      this.action = action;
    }

    public Object getValue(String key) {
      return action.getValue(key);
    }

    public void putValue(String key, Object value) {
      action.putValue(key, value);
    }

    public void setEnabled(boolean enabled) {
      action.setEnabled(enabled);
    }

    public boolean isEnabled() {
      return action.isEnabled();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
      action.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
      action.removePropertyChangeListener(listener);
    }

    public void actionPerformed(ActionEvent e) {
      IDesignElement selected = explorer.getSelectedElementAncestor(ServiceElement.class);
      if (selected == null) {
        selected = explorer.getSelectedElementAncestor(IDesignElement.class);
      }
      action.actionPerformed(new ActionEvent(e.getSource(), SELECTION_ACTION_ID,
          selected == null ? null : selected.getName()));
    }
  }

  public void addDesignElementSelectionListener(DesignElementSelectionListener listener) {
    explorer.addSelectionListener(listener);
  }

  /** The output windows, whatever the name. */
  public IWindowGroup getWindowGroup(String name) {
    return (window, visible) -> {
      getWindow(window);
      output.setWindowVisible(window, visible);
    };
  }

  /** The "Debug" output window (added on first use); null for other names. */
  public Object getWindow(String name) {
    if (!"Debug".equals(name)) {
      return null;
    }
    if (debugWindow == null) {
      debugWindow = new DebugWindow();
      output.addWindow(name, null, debugWindow, null);
    }
    return debugWindow;
  }

  /**
   * Selects the element in the explorer, or the part of it that the location names, and names
   * the selection in the status bar; false when the explorer does not hold the element.
   */
  public boolean openDesignElement(IDesignElement element, Object location, String property) {
    if (!explorer.select(element, location)) {
      return false;
    }
    setStatusText("Opened " + explorer.getSelectionText());
    return true;
  }
}
