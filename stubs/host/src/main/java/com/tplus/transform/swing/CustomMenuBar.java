// Stand-in for the designer's class CustomMenuBar: the menu bar of the designer's windows.
package com.tplus.transform.swing;

import javax.swing.JMenuBar;

public class CustomMenuBar extends JMenuBar {
}
