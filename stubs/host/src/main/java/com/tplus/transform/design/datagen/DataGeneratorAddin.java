// Stand-in for the designer's add-in "Data Generator", which offers the data generators.
package com.tplus.transform.design.datagen;

import com.tplus.transform.design.app.ext.IAddin;
import com.tplus.transform.design.app.ext.IApplication;

public class DataGeneratorAddin implements IAddin {
  private final DataGenManager manager = new DataGenManager();

  public boolean init(IApplication app) {
    return true;
  }

  public void exit(IApplication app) {
  }

  public String getName() {
    return "Data Generator";
  }

  public DataGenManager getDataGenManager() {
    return manager;
  }
}
