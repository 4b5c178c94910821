// Stand-in for the designer's project class: a project file listing cartridges.
package com.tplus.transform.design;

import java.util.ArrayList;
import java.util.List;

public class VolanteProject extends Entity {
  private final List<Cartridge> cartridges = new ArrayList<Cartridge>();

  public VolanteProject(String name, String fileName) throws Exception {
    super(name, fileName, new ProjectInfo());
  }

  public ProjectInfo getProjectInfo() {
    return (ProjectInfo) getEntityInfo();
  }

  public List<Cartridge> getCartridges() {
    return cartridges;
  }

  protected List<ServiceElement> serviceElements() {
    List<ServiceElement> all = new ArrayList<ServiceElement>();
    for (Cartridge cartridge : cartridges) {
      all.addAll(cartridge.getServiceElements());
    }
    return all;
  }
}
