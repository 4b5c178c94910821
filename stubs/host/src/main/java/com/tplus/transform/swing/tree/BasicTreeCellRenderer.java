// Stand-in for the designer's class BasicTreeCellRenderer: the plain tree cell renderer that
// the test trees set their icons and labels on.
package com.tplus.transform.swing.tree;

import javax.swing.tree.DefaultTreeCellRenderer;

public class BasicTreeCellRenderer extends DefaultTreeCellRenderer {
}
