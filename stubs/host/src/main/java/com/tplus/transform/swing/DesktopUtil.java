// Stand-in for the designer's class DesktopUtil: opens files and web pages with the desktop's
// applications; a document that no application opens is shown in a window.
package com.tplus.transform.swing;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class DesktopUtil {
  /** Opens the file with its desktop application, else shows it in a window of its own. */
  public static void openDocument(String path) throws IOException {
    try {
      desktop(Desktop.Action.OPEN).open(new File(path));
    } catch (IOException e) {
      showDocument(new File(path), path);
    }
  }

  /**
   * A window of that title showing the page (or text) of the file; its links, frames too, are
   * followed.
   */
  public static void showDocument(File file, String title) throws IOException {
    final JEditorPane pane = new JEditorPane(file.toURI().toURL());
    pane.setEditable(false);
    pane.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
          return;
        }
        if (e instanceof HTMLFrameHyperlinkEvent) {
          ((HTMLDocument) pane.getDocument()).processHTMLFrameHyperlinkEvent(
              (HTMLFrameHyperlinkEvent) e);
        } else {
          try {
            pane.setPage(e.getURL());
          } catch (IOException ex) {
            DetailMessagePane.showDetailErrorMessage(pane, "Cannot open " + e.getURL(), ex);
          }
        }
      }
    });
    JFrame frame = new JFrame(title);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(new JScrollPane(pane));
    frame.setSize(800, 600);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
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
