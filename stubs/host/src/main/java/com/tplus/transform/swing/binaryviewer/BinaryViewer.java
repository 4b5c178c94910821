// Stand-in for the designer's class BinaryViewer: bytes as rows of 16 in hexadecimal with their
// characters; a hexadecimal cell can be edited, and a cell after the last byte adds one.
package com.tplus.transform.swing.binaryviewer;

import com.tplus.transform.swing.PopupMenuAction;
import com.tplus.transform.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class BinaryViewer extends JComponent {
  private final BinaryMemoryDataModel data;
  private final List<Action> contextActions = new ArrayList<Action>();
  private boolean editable = true;
  private final AbstractTableModel model = new AbstractTableModel() {
    public int getRowCount() {
      return data.bytes.length / 16 + 1;
    }

    public int getColumnCount() {
      return 18;
    }

    public String getColumnName(int column) {
      return column == 0 ? "Offset" : column == 17 ? "Text"
          : Integer.toHexString(column - 1).toUpperCase();
    }

    public Object getValueAt(int row, int column) {
      if (column == 0) {
        return String.format("%08X", row * 16);
      }
      if (column == 17) {
        StringBuilder sb = new StringBuilder();
        for (int i = row * 16; i < Math.min(data.bytes.length, row * 16 + 16); i++) {
          char c = (char) (data.bytes[i] & 0xFF);
          sb.append(c < 32 || c == 127 ? '.' : c);
        }
        return sb.toString();
      }
      int i = row * 16 + column - 1;
      return i < data.bytes.length ? String.format("%02X", data.bytes[i] & 0xFF) : "";
    }

    public boolean isCellEditable(int row, int column) {
      return editable && column > 0 && column < 17 && row * 16 + column - 1 <= data.bytes.length;
    }

    public void setValueAt(Object value, int row, int column) {
      int i = row * 16 + column - 1;
      try {
        int b = Integer.parseInt(value.toString().trim(), 16);
        if (b < 0 || b > 255) {
          return;
        }
        if (i == data.bytes.length) {
          data.bytes = Arrays.copyOf(data.bytes, i + 1);
        }
        data.bytes[i] = (byte) b;
        fireTableDataChanged();
      } catch (NumberFormatException e) {
        // not a byte: the cell keeps its value
      }
    }
  };
  private final JTable table = new JTable(model);

  public BinaryViewer(BinaryMemoryDataModel data) {
    this.data = data;
    setLayout(new BorderLayout());
    table.setFont(new Font(Font.MONOSPACED, Font.PLAIN, table.getFont().getSize()));
    table.getTableHeader().setReorderingAllowed(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.getColumnModel().getColumn(0).setPreferredWidth(80);
    for (int i = 1; i < 17; i++) {
      table.getColumnModel().getColumn(i).setPreferredWidth(28);
    }
    table.getColumnModel().getColumn(17).setPreferredWidth(160);
    add(new JScrollPane(table));
    table.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (SwingUtils.isContextMenuEvent(e) && !contextActions.isEmpty()) {
          PopupMenuAction.createPopupMenu(contextActions).show(table, e.getX(), e.getY());
        }
      }
    });
  }

  public void setBytes(byte[] bytes) {
    data.bytes = bytes;
    model.fireTableDataChanged();
  }

  public byte[] getBytes() {
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
    return data.bytes;
  }

  /** An action of the context menu; null adds a separator. Its key stroke works in the viewer. */
  public void addContextAction(Action action) {
    PopupMenuAction.addContextAction(this, contextActions, action);
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    table.setEnabled(enabled);
  }

  public void requestFocus() {
    table.requestFocus();
  }
}
