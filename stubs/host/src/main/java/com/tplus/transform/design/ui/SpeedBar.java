// Stand-in for the designer's class SpeedBar: a bar of buttons at a window's edge.
package com.tplus.transform.design.ui;

import javax.swing.JToolBar;

public class SpeedBar extends JToolBar {
}
