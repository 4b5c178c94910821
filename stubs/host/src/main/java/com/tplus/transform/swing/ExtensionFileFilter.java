// Stand-in for the designer's class ExtensionFileFilter: folders and files of the given extensions.
package com.tplus.transform.swing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
  private final List<String> extensions = new ArrayList<String>();
  private String description = "";

  public void addExtension(String extension) {
    extensions.add(extension.toLowerCase());
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean accept(File f) {
    String name = f.getName().toLowerCase();
    return f.isDirectory() || extensions.contains(name.substring(name.lastIndexOf('.') + 1));
  }

  public String getDescription() {
    return description;
  }
}
