// Stand-in for the designer's class SchemaGenerator: asks for a connection, then for some of its
// tables and a file, and writes the tables' schema, read from the database's metadata, there.
package com.tplus.transform.util.sql.ui;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.DialogPanel;
import com.tplus.transform.swing.JVDialog;
import com.tplus.transform.util.sql.connection.ConnectionInfo;
import com.tplus.transform.util.sql.connection.ConnectionInfoList;
import com.tplus.transform.util.sql.schema.Schema;
import com.tplus.transform.util.sql.schema.SchemaSQL;
import com.tplus.transform.util.sql.schema.SchemaXML;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SchemaGenerator {
  private final ConnectionInfoList list;
  private final ConnectionInfo selected;

  /** Offers the list's connections, the given one (or the first) chosen. */
  public SchemaGenerator(ConnectionInfoList list, ConnectionInfo selected) {
    this.list = list;
    this.selected = selected;
  }

  public void run(Frame owner) throws Exception {
    ConnectionInfoPanel connectionPanel = new ConnectionInfoPanel();
    connectionPanel.setConnectionInfo(list, selected);
    JVDialog dialog = new JVDialog(owner, "Schema Generator", true, connectionPanel);
    dialog.setVisible(true);
    if (!dialog.isOK()) {
      return;
    }
    ConnectionInfo info = connectionPanel.getConnectionInfo();
    Connection connection = info.connect();
    try {
      DatabaseMetaData meta = connection.getMetaData();
      String catalog = connection.getCatalog();
      String schemaName = connection.getSchema();
      List<String> names = new ArrayList<String>();
      ResultSet rs = meta.getTables(catalog, schemaName, "%", new String[] {"TABLE", "BASE TABLE"});
      while (rs.next()) {
        names.add(rs.getString("TABLE_NAME"));
      }
      rs.close();
      final JList<String> tables = new JList<String>(names.toArray(new String[0]));
      tables.setName("tables");
      final SchemaFilesPanel file = new SchemaFilesPanel("schema", true);
      DialogPanel panel = new DialogPanel() {
        public boolean checkValid() {
          if (tables.isSelectionEmpty()) {
            throw new IllegalStateException("Choose the tables");
          }
          if (file.getFileName() == null) {
            throw new IllegalStateException("Choose the schema file to write");
          }
          return true;
        }

        public boolean save() {
          return true;
        }
      };
      panel.setLayout(new MigLayout("wrap 1, insets 0", "[grow,fill]"));
      BannerDialogPanel.addSeparator(panel, "Tables of " + info.getName());
      panel.add(new JScrollPane(tables), "height 150");
      BannerDialogPanel.addSeparator(panel, "Schema file");
      panel.add(file);
      dialog = new JVDialog(owner, "Schema Generator - Tables", true, panel);
      dialog.setVisible(true);
      if (dialog.isOK()) {
        Schema schema = new Schema(schemaName != null ? schemaName : info.getName());
        for (String table : tables.getSelectedValuesList()) {
          schema.getTables().add(readTable(meta, catalog, schemaName, table));
        }
        new SchemaXML().write(schema, file.getFileName());
      }
    } finally {
      connection.close();
    }
  }

  private static Schema.Table readTable(DatabaseMetaData meta, String catalog, String schemaName,
      String name) throws Exception {
    Schema.Table table = new Schema.Table(name);
    ResultSet rs = meta.getColumns(catalog, schemaName, name, "%");
    while (rs.next()) {
      if (name.equals(rs.getString("TABLE_NAME"))) {
        String type = typeName(rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"));
        boolean sized = SchemaSQL.hasSize(type);
        table.getColumns().add(new Schema.Column(rs.getString("COLUMN_NAME"), type,
            sized ? rs.getInt("COLUMN_SIZE") : 0, sized ? rs.getInt("DECIMAL_DIGITS") : 0,
            rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
      }
    }
    rs.close();
    TreeMap<Short, String> key = new TreeMap<Short, String>();
    rs = meta.getPrimaryKeys(catalog, schemaName, name);
    while (rs.next()) {
      key.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
    }
    rs.close();
    table.getPrimaryKey().addAll(key.values());
    return table;
  }

  /** The JDBC name of the type, or the database's name for a type JDBC does not name. */
  private static String typeName(int dataType, String databaseName) {
    try {
      return JDBCType.valueOf(dataType).getName();
    } catch (IllegalArgumentException e) {
      return databaseName;
    }
  }
}
