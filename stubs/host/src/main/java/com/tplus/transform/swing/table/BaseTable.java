// Stand-in for the designer's class BaseTable: the designer's tables, which commit an edit when
// they lose the focus.
package com.tplus.transform.swing.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class BaseTable extends JTable {
  public BaseTable() {
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    setFillsViewportHeight(true);
  }

  /** Commits the cell being edited, if any. */
  public void stopEditing() {
    if (isEditing()) {
      getCellEditor().stopCellEditing();
    }
  }

  /** A context menu that copies the selected rows, tab-separated, to the clipboard. */
  public void initCopyMenu() {
    JPopupMenu menu = new JPopupMenu();
    menu.add(new AbstractAction("Copy") {
      public void actionPerformed(ActionEvent e) {
        TransferHandler.getCopyAction().actionPerformed(
            new ActionEvent(BaseTable.this, ActionEvent.ACTION_PERFORMED, "copy"));
      }
    });
    setComponentPopupMenu(menu);
  }
}
