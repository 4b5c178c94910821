// Stand-in for the designer's class BannerDialogPanel: a dialog panel with a title banner.
package com.tplus.transform.swing;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class BannerDialogPanel extends DialogPanel {
  private Icon icon;
  private String title, text;

  public void setBanner(Icon icon, String title, String text) {
    this.icon = icon;
    this.title = title;
    this.text = text;
  }

  /** Shows the panel without its banner. */
  public void removeBanner() {
    title = null;
  }

  protected JComponent createHeader() {
    return title == null ? null : new BannerPanel(icon, title, text);
  }
}
