// Stand-in for the designer's class ReportConfigurationPanel: a dialog that edits report
// settings. For the chosen report and table it lists the columns in their order; a column can be
// hidden, moved up or down and retitled. OK writes the changes into the settings.
package com.tplus.transform.design.ui.config;

import com.tplus.transform.design.config.ReportConfiguration;
import com.tplus.transform.design.config.ReportTableConfiguration;
import com.tplus.transform.design.config.ReportTableConfiguration.Column;
import com.tplus.transform.swing.BannerDialogPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class ReportConfigurationPanel extends BannerDialogPanel {
  private List<ReportConfiguration> reports = new ArrayList<ReportConfiguration>();
  /** The edited copy of each table's columns, written back by save. */
  private final Map<ReportTableConfiguration, List<Column>> edited =
      new IdentityHashMap<ReportTableConfiguration, List<Column>>();
  private final JComboBox report = new JComboBox();
  private final JComboBox table = new JComboBox();
  private final ColumnsModel model = new ColumnsModel();
  private final JTable columns = new JTable(model);

  public ReportConfigurationPanel() {
    setBanner(null, "Report Settings",
        "Choose a report and table, then hide, reorder or retitle its columns.");
    setLayout(new MigLayout("", "[][grow,fill][]", "[][][grow]"));
    add(new JLabel("Report:"));
    add(report, "span 2, wrap");
    add(new JLabel("Table:"));
    add(table, "span 2, wrap");
    columns.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    columns.setPreferredScrollableViewportSize(new Dimension(420, 160));
    add(new JScrollPane(columns), "span 2, grow");
    JButton up = new JButton("Move Up");
    JButton down = new JButton("Move Down");
    add(up, "split 2, flowy, top, sgx");
    add(down, "sgx");
    report.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stopEditing();
        table.removeAllItems();
        ReportConfiguration selected = selectedReport();
        if (selected != null) {
          for (ReportTableConfiguration item : selected.getItems()) {
            table.addItem(item.getName());
          }
        }
      }
    });
    table.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stopEditing();
        ReportConfiguration selected = selectedReport();
        Object name = table.getSelectedItem();
        model.show(selected == null || name == null ? null
            : edited.get(selected.getItem(name.toString())));
      }
    });
    up.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        move(-1);
      }
    });
    down.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        move(1);
      }
    });
  }

  /** The reports to edit; their settings change only when OK is pressed. */
  public void setConfig(List reports) {
    this.reports = new ArrayList<ReportConfiguration>(reports);
    edited.clear();
    report.removeAllItems();
    for (ReportConfiguration r : this.reports) {
      for (ReportTableConfiguration t : r.getItems()) {
        List<Column> copy = new ArrayList<Column>();
        for (Column c : t.getColumns()) {
          copy.add(new Column(c.getKey(), c.getTitle(), c.isVisible()));
        }
        edited.put(t, copy);
      }
      report.addItem(r.getName());
    }
  }

  public boolean checkValid() throws IllegalStateException {
    stopEditing();
    return true;
  }

  public boolean save() {
    for (Map.Entry<ReportTableConfiguration, List<Column>> e : edited.entrySet()) {
      e.getKey().getColumns().clear();
      e.getKey().getColumns().addAll(e.getValue());
    }
    return true;
  }

  private ReportConfiguration selectedReport() {
    int i = report.getSelectedIndex();
    return i < 0 ? null : reports.get(i);
  }

  private void stopEditing() {
    if (columns.isEditing()) {
      columns.getCellEditor().stopCellEditing();
    }
  }

  /** Moves the selected column up (-1) or down (1). */
  private void move(int by) {
    stopEditing();
    int row = columns.getSelectedRow();
    List<Column> rows = model.rows;
    if (row < 0 || row + by < 0 || row + by >= rows.size()) {
      return;
    }
    rows.add(row + by, rows.remove(row));
    model.fireTableDataChanged();
    columns.setRowSelectionInterval(row + by, row + by);
  }

  /** The columns of one table: key, title (editable) and shown (editable). */
  private static class ColumnsModel extends AbstractTableModel {
    List<Column> rows = new ArrayList<Column>();

    void show(List<Column> rows) {
      this.rows = rows != null ? rows : new ArrayList<Column>();
      fireTableDataChanged();
    }

    public int getRowCount() {
      return rows.size();
    }

    public int getColumnCount() {
      return 3;
    }

    public String getColumnName(int column) {
      return new String[] {"Column", "Title", "Shown"}[column];
    }

    public Class getColumnClass(int column) {
      return column == 2 ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
      return column > 0;
    }

    public Object getValueAt(int row, int column) {
      Column c = rows.get(row);
      return column == 0 ? c.getKey() : column == 1 ? c.getTitle() : (Object) c.isVisible();
    }

    public void setValueAt(Object value, int row, int column) {
      if (column == 1) {
        rows.get(row).setTitle((String) value);
      } else {
        rows.get(row).setVisible((Boolean) value);
      }
      fireTableCellUpdated(row, column);
    }
  }
}
