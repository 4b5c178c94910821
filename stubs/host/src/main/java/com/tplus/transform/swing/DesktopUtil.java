// Stand-in for the designer's class DesktopUtil: opens files and web pages with the desktop's
// applications.
package com.tplus.transform.swing;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DesktopUtil {
  public static void openDocument(String path) throws IOException {
    desktop(Desktop.Action.OPEN).open(new File(path));
  }

  /** Opens the folder in the desktop's file browser; a failure is shown, not thrown. */
  public static void openFolder(String path) {
    try {
      desktop(Desktop.Action.OPEN).open(new File(path));
    } catch (Exception e) {
      DetailMessagePane.showDetailErrorMessage(null, "Cannot open the folder " + path, e);
    }
  }

  /** Opens the page in the desktop's browser; where there is none, shows its address instead. */
  public static void openURL(String url) throws IOException {
    if (!Desktop.isDesktopSupported()
        || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      JTextField address = new JTextField(url);
      address.setEditable(false);
      JOptionPane.showMessageDialog(null, new Object[] {"Open this page in a web browser:",
          address}, "Open URL", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    Desktop.getDesktop().browse(URI.create(url));
  }

  private static Desktop desktop(Desktop.Action action) throws IOException {
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action)) {
      throw new IOException("The desktop cannot " + action.name().toLowerCase() + " here");
    }
    return Desktop.getDesktop();
  }
}
