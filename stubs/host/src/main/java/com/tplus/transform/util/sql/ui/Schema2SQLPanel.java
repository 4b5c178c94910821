// Stand-in for the designer's class Schema2SQLPanel: the SQL dialect, the schema files (several
// joined with ';') and the SQL script to write.
package com.tplus.transform.util.sql.ui;

import com.tplus.transform.swing.DialogPanel;
import com.tplus.transform.util.sql.schema.SchemaSQL;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class Schema2SQLPanel extends DialogPanel {
  private final JComboBox<String> dialect = new JComboBox<String>(SchemaSQL.DIALECTS);
  private final SchemaFilesPanel input = new SchemaFilesPanel("schemas", false);
  private final SchemaFilesPanel output = new SchemaFilesPanel("script", true);

  public Schema2SQLPanel() {
    setLayout(new MigLayout("wrap 2, insets 0", "[][grow,fill]"));
    dialect.setName("dialect");
    input.setAllowMultiple(true);
    add(new JLabel("Dialect"));
    add(dialect);
    add(new JLabel("Schema files"));
    add(input);
    add(new JLabel("SQL script"));
    add(output);
  }

  public String getDialect() {
    return (String) dialect.getSelectedItem();
  }

  public String getInputFileName() {
    return input.getFileName();
  }

  public String getOutputFileName() {
    return output.getFileName();
  }

  public boolean checkValid() {
    if (getInputFileName() == null) {
      throw new IllegalStateException("Choose the schema files");
    }
    if (getOutputFileName() == null) {
      throw new IllegalStateException("Choose the SQL script to write");
    }
    return true;
  }

  public boolean save() {
    return true;
  }
}
