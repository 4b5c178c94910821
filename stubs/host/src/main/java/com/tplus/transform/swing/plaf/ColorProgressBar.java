// Stand-in for the designer's class ColorProgressBar: a progress bar drawn in its foreground
// colour whatever the look and feel.
package com.tplus.transform.swing.plaf;

import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class ColorProgressBar extends JProgressBar {
  public void updateUI() {
    setUI(new BasicProgressBarUI());
  }
}
