// Stand-in for the designer's class DesktopUtil: opens files and web pages with the desktop's
// applications.
package com.tplus.transform.swing;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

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

  public static void openURL(String url) throws IOException {
    desktop(Desktop.Action.BROWSE).browse(URI.create(url));
  }

  private static Desktop desktop(Desktop.Action action) throws IOException {
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action)) {
      throw new IOException("The desktop cannot " + action.name().toLowerCase() + " here");
    }
    return Desktop.getDesktop();
  }
}
