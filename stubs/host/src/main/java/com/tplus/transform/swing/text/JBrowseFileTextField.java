// Stand-in for the designer's class JBrowseFileTextField: a path field with a "..." button that
// chooses a file or folder; the chosen path is shown relative to a given folder when one is set.
package com.tplus.transform.swing.text;

import com.tplus.transform.swing.ExtensionFileFilter;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JBrowseFileTextField extends JPanel {
  private final JTextField textField;
  private final JButton browseButton = new JButton("...");
  private boolean directory, saveDialog;
  private String relativeToPath, initialDirectory;
  private String[] extensions;

  public JBrowseFileTextField() {
    this(0);
  }

  public JBrowseFileTextField(int columns) {
    super(new BorderLayout());
    textField = new JTextField(columns);
    add(textField, BorderLayout.CENTER);
    add(browseButton, BorderLayout.EAST);
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browse();
      }
    });
  }

  private void browse() {
    String text = getText();
    File start = StringUtils.isEmpty(text) ? null : new File(IOUtil.getAbsolutePath(relativeToPath, text));
    FileSelector chooser = FileSelector.getFileSelector(start == null
        ? (initialDirectory != null ? initialDirectory : relativeToPath)
        : start.isDirectory() ? start.getPath() : start.getParent());
    chooser.setFileSelectionMode(directory ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
    if (extensions != null) {
      ExtensionFileFilter filter = new ExtensionFileFilter();
      for (String extension : extensions) {
        filter.addExtension(extension);
      }
      chooser.setFileFilter(filter);
    }
    int answer = saveDialog ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
    if (answer == JFileChooser.APPROVE_OPTION) {
      String path = chooser.getSelectedFile().getAbsolutePath();
      setText(relativeToPath == null ? path : IOUtil.getRelativePath(relativeToPath, path));
    }
  }

  public String getText() {
    return textField.getText();
  }

  public void setText(String text) {
    textField.setText(text);
  }

  public void setEditable(boolean editable) {
    textField.setEditable(editable);
    browseButton.setEnabled(editable);
  }

  /** Chooses folders rather than files. */
  public void setDirectory(boolean directory) {
    this.directory = directory;
  }

  public void setSaveDialog(boolean saveDialog) {
    this.saveDialog = saveDialog;
  }

  /** The folder that the path is shown relative to; null for absolute paths. */
  public void setRelativeToPath(String relativeToPath) {
    this.relativeToPath = relativeToPath;
  }

  /** Where the chooser starts while the field is empty. */
  public void setInitialDirectory(String initialDirectory) {
    this.initialDirectory = initialDirectory;
  }

  public void setExtensions(String[] extensions) {
    this.extensions = extensions;
  }
}
