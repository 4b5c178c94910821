// Stand-in for the designer's class JStatusBar: a row of named text fields, the first one (the
// main field) taking the free width.
package com.tplus.transform.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JStatusBar extends JPanel {
  private final Map<String, JLabel> fields = new HashMap<String, JLabel>();
  private JLabel main;

  public JStatusBar() {
    super(new BorderLayout());
  }

  public void initStatus(JStatusBarData[] data) {
    Box others = Box.createHorizontalBox();
    for (JStatusBarData d : data) {
      JLabel label = new JLabel(" ");
      label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
          BorderFactory.createEmptyBorder(0, 3, 0, 3)));
      fields.put(d.name, label);
      if (main == null) {
        main = label;
        add(label, BorderLayout.CENTER);
      } else {
        int w = label.getFontMetrics(label.getFont()).charWidth('m') * d.width;
        label.setPreferredSize(new Dimension(w, label.getPreferredSize().height));
        others.add(label);
      }
    }
    add(others, BorderLayout.EAST);
  }

  public void setStatusText(String field, String text) {
    fields.get(field).setText(text == null || text.length() == 0 ? " " : text);
  }

  public void setStatusText(String text) {
    main.setText(text == null || text.length() == 0 ? " " : text);
  }
}
