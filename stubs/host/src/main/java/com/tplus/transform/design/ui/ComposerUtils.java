// Stand-in for the designer's class ComposerUtils: the active project and cartridge.
package com.tplus.transform.design.ui;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.IServiceElement;
import com.tplus.transform.design.ServiceElement;
import com.tplus.transform.design.TopLevelEntityExt;
import com.tplus.transform.design.VolanteProject;
import com.tplus.transform.design.app.DesignerApplication;
import com.tplus.transform.design.app.ext.IApplication;

public class ComposerUtils {
  /** The open project, or null when a cartridge file is open. */
  public static VolanteProject getActiveProject(IApplication app) {
    Object entity = ((DesignerApplication) app).getOpenEntity();
    return entity instanceof VolanteProject ? (VolanteProject) entity : null;
  }

  /** The cartridge of the explorer's selection, else the open cartridge file, else null. */
  public static Cartridge getActiveCartridge(IApplication app) {
    Cartridge selected = (Cartridge) app.getMainWindow().getExplorerWindow()
        .getSelectedElementAncestor(Cartridge.class);
    if (selected != null) {
      return selected;
    }
    Object entity = ((DesignerApplication) app).getOpenEntity();
    return entity instanceof Cartridge ? (Cartridge) entity : null;
  }

  /** The element a reference stands for; the stand-in's references are the elements. */
  public static ServiceElement resolve(IApplication app, TopLevelEntityExt entity,
      IServiceElement reference, boolean load) {
    return (ServiceElement) reference;
  }
}
