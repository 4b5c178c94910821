// Stand-in for the designer's class BannerDialogPanel: a dialog panel with a title banner.
package com.tplus.transform.swing;

import com.tplus.transform.swing.help.HelpManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

public abstract class BannerDialogPanel extends DialogPanel {
  private Icon icon;
  private String title, text;

  public void setBanner(Icon icon, String title, String text) {
    this.icon = icon;
    this.title = title;
    this.text = text;
  }

  public void setHelpId(String helpId) {
    HelpManager.setHelpIdString(this, helpId);
  }

  /** A titled separator across a MigLayout container. */
  public static void addSeparator(Container container, String title) {
    container.add(new JLabel(title), "span, split 2");
    container.add(new JSeparator(), "growx, wrap");
  }

  protected JComponent createHeader() {
    if (title == null) {
      return null;
    }
    JPanel banner = new JPanel(new BorderLayout(8, 4));
    banner.setBackground(Color.WHITE);
    banner.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JLabel titleLabel = new JLabel(title, icon, JLabel.LEFT);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    banner.add(titleLabel, BorderLayout.NORTH);
    JTextArea textArea = new JTextArea(text);
    textArea.setEditable(false);
    textArea.setOpaque(false);
    banner.add(textArea, BorderLayout.CENTER);
    return banner;
  }
}
