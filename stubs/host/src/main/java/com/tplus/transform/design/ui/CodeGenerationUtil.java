// Stand-in for the designer's class CodeGenerationUtil.
package com.tplus.transform.design.ui;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.TopLevelEntity;
import com.tplus.transform.design.TopLevelEntityExt;
import com.tplus.transform.design.VolanteProject;
import com.tplus.transform.design.app.ext.IApplication;

public class CodeGenerationUtil {
  private final IApplication app;

  public CodeGenerationUtil(IApplication app) {
    this.app = app;
  }

  /** Reads the last build record of the platform again, for a project with its cartridges'. */
  public void readBuildInfo(TopLevelEntity entity, String platform) {
    try {
      ((TopLevelEntityExt) entity).getEntityInfo().read(entity.getFileName(), platform);
      if (entity instanceof VolanteProject) {
        for (Cartridge cartridge : ((VolanteProject) entity).getCartridges()) {
          readBuildInfo(cartridge, platform);
        }
      }
    } catch (Exception e) {
      e.printStackTrace(app.getMainWindow().getOutputTab().getErrorWriter());
    }
  }
}
