// Stand-in for the designer's class RecentFileList: the most recently used files, newest first,
// kept in the configuration section "<key> Recent Files" (keys file1, file2...) and listed in a
// menu whose items fire the listener with the path as action command.
package com.tplus.transform.swing;

import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.ISection;
import com.tplus.transform.util.UserConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class RecentFileList {
  private final String key;
  private final int max;
  private final ActionListener listener;
  private final List<String> files = new ArrayList<String>();
  private IConfiguration config;
  private JMenu menu;

  public RecentFileList(String key, int max, ActionListener listener) {
    this.key = key;
    this.max = max;
    this.listener = listener;
  }

  /** Loads the list from the configuration; the home folder is not used here. */
  public void init(IConfiguration config, String homeDir) {
    this.config = config;
    ISection section = config.getSection(key + " Recent Files");
    for (int i = 1; i <= max; i++) {
      String file = section.getKeyValue("file" + i, null);
      if (file != null) {
        files.add(file);
      }
    }
    updateMenu();
  }

  public void setMenu(JMenu menu) {
    this.menu = menu;
    updateMenu();
  }

  /** Puts the file first, dropping the oldest beyond the maximum. */
  public void add(String file) {
    files.remove(file);
    files.add(0, file);
    while (files.size() > max) {
      files.remove(max);
    }
    updateMenu();
  }

  /** Writes the list to the configuration and saves it. */
  public void finish() {
    ISection section = config.getSection(key + " Recent Files");
    section.removeAllKeys();
    for (int i = 0; i < files.size(); i++) {
      section.addKeyValue("file" + (i + 1), files.get(i));
    }
    if (config instanceof UserConfiguration) {
      try {
        ((UserConfiguration) config).save();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private void updateMenu() {
    if (menu == null) {
      return;
    }
    menu.removeAll();
    for (int i = 0; i < files.size(); i++) {
      final String file = files.get(i);
      JMenuItem item = new JMenuItem((i + 1) + " " + file);
      item.setMnemonic('1' + i);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          listener.actionPerformed(new ActionEvent(RecentFileList.this,
              ActionEvent.ACTION_PERFORMED, file));
        }
      });
      menu.add(item);
    }
    menu.setEnabled(!files.isEmpty());
  }
}
