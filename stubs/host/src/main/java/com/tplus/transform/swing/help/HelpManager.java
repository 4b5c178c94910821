// Stand-in for the designer's class HelpManager: help topics are kept on the component; a topic
// is the page help/<topic>.html of the designer home, shown in a help window.
package com.tplus.transform.swing.help;

import com.tplus.transform.swing.DesktopUtil;
import com.tplus.transform.util.HomeUtils;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class HelpManager {
  public static final String HELP_ID = "helpId";
  private static final HelpManager instance = new HelpManager();

  public static HelpManager getHelpManager() {
    return instance;
  }

  public static void setHelpIdString(JComponent component, String helpId) {
    component.putClientProperty(HELP_ID, helpId);
  }

  /** The topic of a window, kept on its root pane. */
  public void setMainHelpId(JComponent rootPane, String helpId) {
    setHelpIdString(rootPane, helpId);
  }

  public void showHelp(String helpId) {
    File page = new File(HomeUtils.getHome("designer"), "help/" + helpId + ".html");
    try {
      if (!page.isFile()) {
        throw new IOException("No help is installed for \"" + helpId + "\" (" + page + ")");
      }
      DesktopUtil.showDocument(page, "Help");
    } catch (IOException e) {
      JOptionPane.showMessageDialog(null, e.getMessage(), "Help", JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
