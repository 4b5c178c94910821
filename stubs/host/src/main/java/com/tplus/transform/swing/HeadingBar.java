// Stand-in for the designer's class HeadingBar: a title strip over a panel (drawn the same for
// either orientation).
package com.tplus.transform.swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class HeadingBar extends JLabel {
  public HeadingBar(String title, int orientation) {
    super(title);
    setFont(getFont().deriveFont(Font.BOLD));
    setOpaque(true);
    setBackground(UIManager.getColor("control").darker());
    setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
  }
}
