// Stand-in for the designer's class SchemaFilesPanel: a file name field with a Browse button;
// several chosen files are joined with ';' when allowed.
package com.tplus.transform.util.sql.ui;

import com.tplus.transform.swing.FileSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SchemaFilesPanel extends JPanel {
  private final JTextField file = new JTextField(30);
  private final boolean save;
  private boolean allowMultiple;
  private String defaultFolder;

  /** A field of the given name, whose Browse button asks for files to open, or one to save. */
  SchemaFilesPanel(String name, boolean save) {
    super(new MigLayout("insets 0", "[grow,fill][]"));
    this.save = save;
    file.setName(name);
    add(file);
    JButton browse = new JButton("Browse...");
    add(browse);
    browse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browse();
      }
    });
  }

  public void setAllowMultiple(boolean allowMultiple) {
    this.allowMultiple = allowMultiple;
  }

  /** Where Browse starts; the user's folder when null. */
  public void setDefaultFolder(String folder) {
    defaultFolder = folder;
  }

  public void setInputFile(String fileName) {
    file.setText(fileName);
  }

  /** The file name, or the ';'-joined names; null when none is given. */
  public String getFileName() {
    String text = file.getText().trim();
    return text.length() == 0 ? null : text;
  }

  private void browse() {
    FileSelector chooser = FileSelector.getFileSelector(defaultFolder);
    chooser.setMultiSelectionEnabled(allowMultiple);
    int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
    if (answer == JFileChooser.APPROVE_OPTION) {
      File[] files = chooser.getSelectedFiles();
      if (files.length == 0) {
        files = new File[] {chooser.getSelectedFile()};
      }
      StringBuilder names = new StringBuilder();
      for (File f : files) {
        names.append(names.length() > 0 ? ";" : "").append(f.getPath());
      }
      file.setText(names.toString());
    }
  }
}
