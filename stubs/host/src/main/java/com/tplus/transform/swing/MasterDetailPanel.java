// Stand-in for the designer's class MasterDetailPanel: a list of values beside a detail panel
// that edits the selected one, with add and remove actions. Subclasses call init().
package com.tplus.transform.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class MasterDetailPanel extends BannerDialogPanel {
  /** The panel that edits one value. */
  public static abstract class DetailPanel extends BannerDialogPanel {
    public abstract void setValue(Object value);

    /** The value with the panel's edits. */
    public abstract Object getValue();
  }

  private final DefaultListModel<Object> values = new DefaultListModel<Object>();
  private final JList<Object> list = new JList<Object>(values);
  private DetailPanel detailPanel;
  private int shown = -1;

  protected ExtendedAction addValueAction = new ExtendedAction("Add", (String) null) {
    public void actionPerformed(ActionEvent e) {
      Object value = onCreateNewValue();
      if (value != null) {
        values.addElement(value);
        list.setSelectedIndex(values.size() - 1);
      }
    }
  };

  protected ExtendedAction removeValueAction = new ExtendedAction("Remove", (String) null) {
    public void actionPerformed(ActionEvent e) {
      int index = list.getSelectedIndex();
      if (index >= 0) {
        shown = -1;
        values.remove(index);
        detailPanel.setValue(null);
      }
    }
  };

  protected abstract DetailPanel createDetailPanel();

  /** A new value to add, or null for none. */
  protected Object onCreateNewValue() {
    return null;
  }

  /** Builds the list, its actions and the detail panel. */
  protected void init() {
    detailPanel = createDetailPanel();
    setLayout(new BorderLayout());
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(addValueAction);
    toolBar.add(removeValueAction);
    JPanel master = new JPanel(new BorderLayout());
    master.add(toolBar, BorderLayout.NORTH);
    master.add(new JScrollPane(list), BorderLayout.CENTER);
    add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, master, detailPanel), BorderLayout.CENTER);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
          flush();
          shown = list.getSelectedIndex();
          detailPanel.setValue(shown < 0 ? null : values.get(shown));
        }
      }
    });
  }

  /** Takes the detail panel's edits into the value it shows. */
  private void flush() {
    if (shown >= 0 && shown < values.size()) {
      values.set(shown, detailPanel.getValue());
    }
  }

  public void setValues(List values) {
    shown = -1;
    this.values.clear();
    for (Object value : values) {
      this.values.addElement(value);
    }
    detailPanel.setValue(null);
  }

  public List getValues() {
    return Collections.list(values.elements());
  }

  public boolean save() {
    flush();
    return true;
  }

  public boolean checkValid() throws IllegalStateException {
    return true;
  }
}
