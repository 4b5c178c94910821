// Stand-in for the designer's class ConnectionInfoPanel: chooses, adds and edits a connection of a
// list; the edits go into that list's entries on save() (and when another entry is chosen).
package com.tplus.transform.util.sql.ui;

import com.tplus.transform.swing.DialogPanel;
import com.tplus.transform.util.sql.connection.ConnectionInfo;
import com.tplus.transform.util.sql.connection.ConnectionInfoList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ConnectionInfoPanel extends DialogPanel {
  private static final String[] PROPERTIES = {"driver", "url", "user", "password"};
  private static final String[] LABELS = {"Driver", "URL", "User", "Password"};

  private final DefaultComboBoxModel<ConnectionInfo> model =
      new DefaultComboBoxModel<ConnectionInfo>();
  private final JComboBox<ConnectionInfo> connections = new JComboBox<ConnectionInfo>(model);
  private final JTextField[] fields = {new JTextField(30), new JTextField(30),
      new JTextField(30), new JPasswordField(30)};
  private ConnectionInfoList list;
  /** The entry whose values the fields show. */
  private ConnectionInfo shown;

  public ConnectionInfoPanel() {
    setLayout(new MigLayout("wrap 3, insets 0", "[][grow,fill][]"));
    connections.setName("connection");
    add(new JLabel("Connection"));
    add(connections);
    JButton newButton = new JButton("New...");
    add(newButton);
    for (int i = 0; i < fields.length; i++) {
      fields[i].setName(PROPERTIES[i]);
      add(new JLabel(LABELS[i]));
      add(fields[i], "span 2");
    }
    connections.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        display((ConnectionInfo) connections.getSelectedItem());
      }
    });
    newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addConnection();
      }
    });
  }

  /** Shows the list's connections, the given one (or the first) chosen. */
  public void setConnectionInfo(ConnectionInfoList list, ConnectionInfo selected) {
    this.list = list;
    shown = null;
    model.removeAllElements();
    for (String name : list.getConnectionNames()) {
      model.addElement(list.getConnectionInfo(name));
    }
    if (selected != null) {
      model.setSelectedItem(selected);
    }
    display((ConnectionInfo) connections.getSelectedItem());
  }

  /** The chosen connection. */
  public ConnectionInfo getConnectionInfo() {
    return (ConnectionInfo) connections.getSelectedItem();
  }

  public boolean checkValid() {
    if (getConnectionInfo() == null) {
      throw new IllegalStateException("Choose or add a connection");
    }
    return true;
  }

  public boolean save() {
    store();
    return true;
  }

  private void display(ConnectionInfo info) {
    store();
    shown = info;
    for (int i = 0; i < fields.length; i++) {
      String value = info == null ? null : info.getProperty(PROPERTIES[i]);
      fields[i].setText(value == null ? "" : value);
    }
  }

  private void store() {
    if (shown != null) {
      for (int i = 0; i < fields.length; i++) {
        shown.setProperty(PROPERTIES[i], fields[i].getText());
      }
    }
  }

  private void addConnection() {
    String name = JOptionPane.showInputDialog(this, "Name of the new connection",
        "New Connection", JOptionPane.QUESTION_MESSAGE);
    if (name != null && name.trim().length() > 0) {
      ConnectionInfo info = list.getConnectionInfo(name.trim());
      if (info == null) {
        info = new ConnectionInfo(name.trim());
        list.add(info);
        model.addElement(info);
      }
      model.setSelectedItem(info);
    }
  }
}
