// Stand-in for the designer's interface IApplication, handed to each add-in.
package com.tplus.transform.design.app.ext;

import com.tplus.transform.util.IConfiguration;

public interface IApplication {
  boolean isCommandLineMode();

  IMainWindow getMainWindow();

  IConfiguration getConfig();
}
