// Stand-in for the designer's class HelpManager: help topics are kept on the component.
package com.tplus.transform.swing.help;

import javax.swing.JComponent;

public class HelpManager {
  public static final String HELP_ID = "helpId";

  public static void setHelpIdString(JComponent component, String helpId) {
    component.putClientProperty(HELP_ID, helpId);
  }
}
