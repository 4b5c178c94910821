// Stand-in for the designer's class ModifiableListPanel: a table of a list with Add and Remove
// buttons, shown in an OK/Cancel dialog.
package com.tplus.transform.swing.table;

import com.tplus.transform.swing.DialogPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ModifiableListPanel extends DialogPanel {
  protected JTable table = new BaseTable();
  private final ListTableModel model;

  public ModifiableListPanel(final ListTableModel model) {
    super();
    this.model = model;
    setLayout(new BorderLayout());
    table.setModel(model);
    table.getColumnModel().getColumn(0).setMaxWidth(30);
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new Dimension(400, 200));
    add(scroll, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton add = new JButton("Add");
    JButton remove = new JButton("Remove");
    buttons.add(add);
    buttons.add(remove);
    add(buttons, BorderLayout.SOUTH);
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stopEditing();
        model.addNewItem();
      }
    });
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stopEditing();
        int[] rows = table.getSelectedRows();
        for (int i = rows.length - 1; i >= 0; i--) {
          model.removeItem(rows[i]);
        }
      }
    });
  }

  public void setList(List list) {
    model.setList(list);
  }

  public String getDisplayName() {
    return "";
  }

  /** Commits the cell being edited; the list itself is edited in place. */
  public boolean save() {
    stopEditing();
    return true;
  }

  public boolean checkValid() throws IllegalStateException {
    return true;
  }

  private void stopEditing() {
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
  }
}
