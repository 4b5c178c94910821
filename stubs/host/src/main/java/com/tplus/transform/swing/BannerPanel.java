// Stand-in for the designer's class BannerPanel: a white banner with an icon, a bold title and a
// line of text.
package com.tplus.transform.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class BannerPanel extends JPanel {
  public BannerPanel(Icon icon, String title, String text) {
    super(new BorderLayout(8, 4));
    setBackground(Color.WHITE);
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JLabel titleLabel = new JLabel(title, icon, JLabel.LEFT);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    add(titleLabel, BorderLayout.NORTH);
    JTextArea textArea = new JTextArea(text);
    textArea.setEditable(false);
    textArea.setOpaque(false);
    add(textArea, BorderLayout.CENTER);
  }
}
