// Stand-in for the designer's class ExecuteSQLWizard: asks for a connection and the SQL or schema
// files to run on it; OK saves the connection edits into the list.
package com.tplus.transform.util.sql.ui;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.JVDialog;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExecuteSQLWizard extends JVDialog {
  private final ConnectionInfoPanel connectionInfoPanel;
  private final SchemaFilesPanel schemaFilesPanel;

  public ExecuteSQLWizard(Frame owner, String title, boolean modal) {
    this(owner, title, modal, new ConnectionInfoPanel(), new SchemaFilesPanel("files", false));
  }

  private ExecuteSQLWizard(Frame owner, String title, boolean modal,
      ConnectionInfoPanel connectionInfoPanel, SchemaFilesPanel schemaFilesPanel) {
    super(owner, title, modal, layout(connectionInfoPanel, schemaFilesPanel));
    this.connectionInfoPanel = connectionInfoPanel;
    this.schemaFilesPanel = schemaFilesPanel;
  }

  private static JComponent layout(JComponent connection, JComponent files) {
    JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
    BannerDialogPanel.addSeparator(panel, "Database");
    panel.add(connection);
    BannerDialogPanel.addSeparator(panel, "SQL file or schema (.xml) file");
    panel.add(files);
    return panel;
  }

  public ConnectionInfoPanel getConnectionInfoPanel() {
    return connectionInfoPanel;
  }

  public SchemaFilesPanel getSchemaFilesPanel() {
    return schemaFilesPanel;
  }

  /** Shows the wizard until it is closed; true when OK closed it. */
  public boolean showDialog() {
    setVisible(true);
    return isOK();
  }

  protected boolean accept() {
    return connectionInfoPanel.checkValid() && connectionInfoPanel.save();
  }
}
