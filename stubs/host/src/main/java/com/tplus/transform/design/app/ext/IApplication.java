// Stand-in for the designer's interface IApplication, handed to each add-in.
package com.tplus.transform.design.app.ext;

import com.tplus.transform.design.app.DesignPerspective;
import com.tplus.transform.util.IConfiguration;

public interface IApplication {
  boolean isCommandLineMode();

  IMainWindow getMainWindow();

  IConfiguration getConfig();

  /** The licence check: whether the feature is licensed. */
  boolean check(String feature);

  /** The loaded add-in of that name, or null. */
  IAddin getAddin(String name);

  /** The perspective of that name ("Cartridge"), or null. */
  DesignPerspective getPerspective(String name);
}
