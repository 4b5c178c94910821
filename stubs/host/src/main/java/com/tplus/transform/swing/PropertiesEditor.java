// Stand-in for the designer's class PropertiesEditor: a table of name/value pairs with Add and
// Remove, values chosen from a set or typed; its PropertiesDialog edits a map in place on OK.
package com.tplus.transform.swing;

import com.tplus.transform.swing.help.HelpManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class PropertiesEditor extends JPanel {
  private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Value"}, 0);
  private final JTable table = new JTable(model);

  public PropertiesEditor() {
    super(new BorderLayout());
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new Dimension(450, 200));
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
        model.addRow(new Object[] {"", ""});
      }
    });
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stopEditing();
        int[] rows = table.getSelectedRows();
        for (int i = rows.length - 1; i >= 0; i--) {
          model.removeRow(rows[i]);
        }
      }
    });
  }

  /** The values offered in the value column's combo. */
  public void setPropertyValueSet(Collection values) {
    JComboBox combo = new JComboBox(values.toArray());
    combo.setEditable(true);
    table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(combo));
  }

  public void setNameColumnName(String name) {
    table.getColumnModel().getColumn(0).setHeaderValue(name);
  }

  public void setValueColumnName(String name) {
    table.getColumnModel().getColumn(1).setHeaderValue(name);
  }

  void setProperties(Map map) {
    for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry e = (Map.Entry) it.next();
      model.addRow(new Object[] {e.getKey(), e.getValue()});
    }
  }

  /** Replaces the map's entries by the rows that have a name. */
  void saveProperties(Map map) {
    stopEditing();
    map.clear();
    for (int i = 0; i < model.getRowCount(); i++) {
      String name = String.valueOf(model.getValueAt(i, 0)).trim();
      if (name.length() > 0) {
        map.put(name, model.getValueAt(i, 1));
      }
    }
  }

  private void stopEditing() {
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
  }

  public static class PropertiesDialog extends JDialog {
    private final PropertiesEditor editor = new PropertiesEditor();

    public PropertiesDialog(Frame owner, final Map map) {
      super(owner, true);
      editor.setProperties(map);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      JButton ok = new JButton("OK");
      JButton cancel = new JButton("Cancel");
      buttons.add(ok);
      buttons.add(cancel);
      ok.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          editor.saveProperties(map);
          dispose();
        }
      });
      cancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      });
      getContentPane().add(editor, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
      setLocationRelativeTo(owner);
    }

    public void setHelpId(String helpId) {
      HelpManager.setHelpIdString(getRootPane(), helpId);
    }

    public PropertiesEditor getPropertiesEditor() {
      return editor;
    }
  }
}
