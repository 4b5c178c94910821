// Stand-in for the designer's class FileSelector: a file chooser.
package com.tplus.transform.swing;

import com.tplus.transform.swing.help.HelpManager;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class FileSelector extends JFileChooser {
  public static FileSelector getFileSelector() {
    return new FileSelector();
  }

  /** A chooser starting in startDir, or in the user's folder when it is null. */
  public static FileSelector getFileSelector(String startDir) {
    FileSelector selector = new FileSelector();
    if (startDir != null) {
      selector.setCurrentDirectory(new java.io.File(startDir));
    }
    return selector;
  }

  /** A chooser of the given dialog type (0 open, 1 save) with a title. */
  public static FileSelector getFileSelector(int type, String title) {
    return getFileSelector(type, title, new String[0], null);
  }

  /** A chooser of the given dialog type (0 open, 1 save) with a title and file extensions. */
  public static FileSelector getFileSelector(int type, String title, String[] extensions,
      String description) {
    FileSelector selector = new FileSelector();
    selector.setDialogType(type);
    selector.setDialogTitle(title);
    if (extensions.length > 0) {
      ExtensionFileFilter filter = new ExtensionFileFilter();
      for (String extension : extensions) {
        filter.addExtension(extension);
      }
      filter.setDescription(description);
      selector.setFileFilter(filter);
    }
    return selector;
  }

  public void setCurrentDirectory(String dir) {
    setCurrentDirectory(new java.io.File(dir));
  }

  public void setHelpId(String helpId) {
    HelpManager.setHelpIdString(this, helpId);
  }

  /** The open dialog with the accessory panel beside the files; see approveSelection. */
  public int showOpenDialog(JComponent accessory, Component parent) {
    setAccessory(accessory);
    try {
      return showOpenDialog(parent);
    } finally {
      setAccessory(null);
    }
  }

  public int showSaveDialog(JComponent accessory, Component parent) {
    setAccessory(accessory);
    try {
      return showSaveDialog(parent);
    } finally {
      setAccessory(null);
    }
  }

  /** An accessory DialogPanel is checked and saved first; the dialog stays open when it fails. */
  public void approveSelection() {
    if (getAccessory() instanceof DialogPanel) {
      DialogPanel panel = (DialogPanel) getAccessory();
      if (!panel.checkValid() || !panel.save()) {
        return;
      }
    }
    super.approveSelection();
  }
}
