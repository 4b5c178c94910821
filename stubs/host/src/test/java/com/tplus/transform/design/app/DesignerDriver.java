package com.tplus.transform.design.app;

import com.tplus.transform.design.ui.DesignerApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Drives the designer stand-in the way a user does: menus, the explorer, dialogs. */
public class DesignerDriver {
  public final DesignerApplication app;

  private DesignerDriver(DesignerApplication app) {
    this.app = app;
  }

  /** Starts the designer with its add-ins on the file (or none), with the given user folder. */
  public static DesignerDriver start(String file, File userHome) throws Exception {
    System.setProperty("designer.user.home", userHome.getPath());
    return new DesignerDriver(DesignerApp.start(file));
  }

  /** Clicks the menu entry at the path, without waiting for what it opens. */
  public void menu(String... path) throws Exception {
    menu(((MainWindow) app.getMainWindow()).getJMenuBar(), path);
  }

  /** Clicks the entry at the path of the menu bar, without waiting for what it opens. */
  public static void menu(JMenuBar bar, String... path) throws Exception {
    final JMenuItem item = call(() -> {
      Component[] items = bar.getComponents();
      JMenuItem found = null;
      for (String name : path) {
        found = null;
        for (Component c : items) {
          if (c instanceof JMenuItem && name.equals(((JMenuItem) c).getText())) {
            found = (JMenuItem) c;
          }
        }
        if (found == null) {
          throw new AssertionError("no menu entry " + name);
        }
        items = found instanceof JMenu ? ((JMenu) found).getMenuComponents() : null;
      }
      return found;
    });
    SwingUtilities.invokeLater(() -> item.doClick(0));
  }

  public void select(String element) throws Exception {
    call(() -> {
      JTree tree = find((Container) app.getMainWindow().getExplorerWindow(), JTree.class);
      for (int row = 0; row < tree.getRowCount(); row++) {
        TreePath path = tree.getPathForRow(row);
        if (element.equals(String.valueOf(
            ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()))) {
          tree.setSelectionPath(path);
          return null;
        }
      }
      throw new AssertionError("no element " + element);
    });
  }

  /** The text of the named output window. */
  public String windowText(String name) throws Exception {
    return call(() -> {
      JTabbedPane tabs = (JTabbedPane) app.getMainWindow().getOutputWindow();
      Component window = tabs.getComponentAt(tabs.indexOfTab(name));
      return find((Container) window, JTextComponent.class).getText();
    });
  }

  /** Waits until the named output window holds the text, and returns the window's text. */
  public String waitForText(String window, String text) throws Exception {
    AtomicReference<String> seen = new AtomicReference<String>("");
    waitFor(window + " window showing " + text + "; it shows:\n" + seen, () -> {
      try {
        seen.set(windowText(window));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return seen.get().contains(text);
    });
    return seen.get();
  }

  public String statusText() throws Exception {
    return call(() -> {
      Container content = ((MainWindow) app.getMainWindow()).getContentPane();
      return ((javax.swing.JLabel) ((java.awt.BorderLayout) content.getLayout())
          .getLayoutComponent(java.awt.BorderLayout.SOUTH)).getText();
    });
  }

  public void exit() throws Exception {
    call(() -> {
      app.exit();
      return null;
    });
  }

  /** The showing dialog with that title, waited for. */
  public static Dialog dialog(String title) {
    AtomicReference<Dialog> found = new AtomicReference<Dialog>();
    waitFor("dialog " + title, () -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
          found.set((Dialog) w);
          return true;
        }
      }
      return false;
    });
    return found.get();
  }

  /** The message of an option pane dialog (its first part when it has several). */
  public static String message(Dialog dialog) throws Exception {
    return call(() -> {
      Object message = find(dialog, JOptionPane.class).getMessage();
      return String.valueOf(message instanceof Object[] ? ((Object[]) message)[0] : message);
    });
  }

  public static void press(Container container, String button) throws Exception {
    AbstractButton b = call(() -> {
      for (AbstractButton candidate : findAll(container, AbstractButton.class)) {
        if (button.equals(candidate.getText())) {
          return candidate;
        }
      }
      throw new AssertionError("no button " + button);
    });
    SwingUtilities.invokeLater(() -> b.doClick(0));
  }

  public static <T> T find(Container container, Class<T> type) {
    java.util.List<T> all = findAll(container, type);
    if (all.isEmpty()) {
      throw new AssertionError("no " + type.getSimpleName() + " in " + container);
    }
    return all.get(0);
  }

  public static <T> java.util.List<T> findAll(Container container, Class<T> type) {
    java.util.List<T> found = new java.util.ArrayList<T>();
    if (type.isInstance(container)) {
      found.add(type.cast(container));
    }
    for (Component c : container.getComponents()) {
      if (c instanceof Container) {
        found.addAll(findAll((Container) c, type));
      }
    }
    return found;
  }

  public static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 120000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  public static <T> T call(Callable<T> callable) throws Exception {
    AtomicReference<T> result = new AtomicReference<T>();
    AtomicReference<Exception> failure = new AtomicReference<Exception>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(callable.call());
      } catch (Exception e) {
        failure.set(e);
      }
    });
    if (failure.get() != null) {
      throw failure.get();
    }
    return result.get();
  }

  /** Disposes every window, so that the next test starts clean. */
  public static void closeWindows() throws Exception {
    call(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
      return null;
    });
  }

  public static void copy(File from, File to) throws IOException {
    try (Stream<Path> paths = Files.walk(from.toPath())) {
      for (Path p : (Iterable<Path>) paths::iterator) {
        Path target = to.toPath().resolve(from.toPath().relativize(p).toString());
        if (Files.isDirectory(p)) {
          Files.createDirectories(target);
        } else {
          Files.copy(p, target);
        }
      }
    }
  }
}
