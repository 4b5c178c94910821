// Part of the designer stand-in: the application handed to the add-ins. It loads the add-ins named
// in the designer home's plugin/addins.txt, opens one cartridge or project file, and on exit
// calls each add-in's exit and then saves the user configuration.
package com.tplus.transform.design.app;

import com.tplus.transform.design.Entity;
import com.tplus.transform.design.app.ext.IAddin;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.design.app.ext.IMainWindow;
import com.tplus.transform.design.composer.VolanteComposer;
import com.tplus.transform.design.datagen.DataGeneratorAddin;
import com.tplus.transform.design.ui.CartridgePerspective;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.UserConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DesignerApplication implements IApplication {
  private final UserConfiguration config;
  private final MainWindow mainWindow;
  private final List<IAddin> addins = new ArrayList<IAddin>();
  private Entity openEntity;

  public DesignerApplication(UserConfiguration config) {
    this.config = config;
    this.mainWindow = new MainWindow();
  }

  public boolean isCommandLineMode() {
    return false;
  }

  public IMainWindow getMainWindow() {
    return mainWindow;
  }

  public IConfiguration getConfig() {
    return config;
  }

  public Entity getOpenEntity() {
    return openEntity;
  }

  /** Creates and starts each add-in named in the list, one class name a line ('#' comments). */
  public void loadAddins(File list) throws IOException {
    for (String line : Files.readAllLines(list.toPath())) {
      String className = line.trim();
      if (className.length() == 0 || className.startsWith("#")) {
        continue;
      }
      try {
        IAddin addin = (IAddin) Class.forName(className).getDeclaredConstructor().newInstance();
        if (addin.init(this)) {
          addins.add(addin);
        }
      } catch (Exception e) {
        e.printStackTrace(mainWindow.getOutputTab().getErrorWriter());
      }
    }
  }

  public void open(String file) throws Exception {
    openEntity = new VolanteComposer().open(file);
    mainWindow.setEntity(openEntity);
  }

  public void exit() throws IOException {
    for (IAddin addin : addins) {
      addin.exit(this);
    }
    config.save();
    mainWindow.dispose();
  }

  private final DataGeneratorAddin dataGenerator = new DataGeneratorAddin();
  private CartridgePerspective cartridgePerspective;

  /** The licence check: always refused in this stand-in. */
  public boolean check(String feature) {
    return false;
  }

  /**
   * The designer's own "Data Generator", or the loaded add-in of that name: the result of its
   * public getName() if it has one, else its class's simple name.
   */
  public IAddin getAddin(String name) {
    if (name.equals(dataGenerator.getName())) {
      return dataGenerator;
    }
    for (IAddin addin : addins) {
      String addinName;
      try {
        addinName = String.valueOf(addin.getClass().getMethod("getName").invoke(addin));
      } catch (Exception e) {
        addinName = addin.getClass().getSimpleName();
      }
      if (name.equals(addinName)) {
        return addin;
      }
    }
    return null;
  }

  public DesignPerspective getPerspective(String name) {
    if (!"Cartridge".equals(name)) {
      return null;
    }
    if (cartridgePerspective == null) {
      cartridgePerspective = new CartridgePerspective();
    }
    return cartridgePerspective;
  }
}
