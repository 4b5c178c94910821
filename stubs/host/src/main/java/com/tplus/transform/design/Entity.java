// Part of the designer stand-in: what a cartridge and a project share, a name, a file, a build
// record and the service elements found by name.
package com.tplus.transform.design;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class Entity extends DesignElement implements TopLevelEntityExt {
  private final String fileName;
  private final GenerationInfo info;
  private boolean modified;

  protected Entity(String name, String fileName, GenerationInfo info) throws Exception {
    super(name);
    this.fileName = new File(fileName).getAbsolutePath();
    this.info = info;
    info.read(this.fileName, null);
  }

  public String getFileName() {
    return fileName;
  }

  public GenerationInfo getEntityInfo() {
    return info;
  }

  public String getDirectory() {
    return new File(fileName).getParent();
  }

  public void setNodeModified(boolean modified) {
    this.modified = modified;
  }

  /** The messages, mappings and flows of the entity. */
  protected abstract List<ServiceElement> serviceElements();

  public IServiceElement getServiceElementByName(String name) {
    for (ServiceElement element : serviceElements()) {
      if (element.getName().equals(name)) {
        return element;
      }
    }
    return null;
  }

  public List getEntryPointServiceElements() {
    List<ServiceElement> entryPoints = new ArrayList<ServiceElement>();
    for (ServiceElement element : serviceElements()) {
      if (element.isEntryPoint()) {
        entryPoints.add(element);
      }
    }
    return entryPoints;
  }
}
