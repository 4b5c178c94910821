// Part of the designer stand-in: what a cartridge and a project share, a name, a file and a
// build record.
package com.tplus.transform.design;

import java.io.File;

public abstract class Entity implements TopLevelEntityExt, IDesignElement {
  private final String name;
  private final String fileName;
  private final GenerationInfo info;

  protected Entity(String name, String fileName, GenerationInfo info) throws Exception {
    this.name = name;
    this.fileName = new File(fileName).getAbsolutePath();
    this.info = info;
    info.read(this.fileName, null);
  }

  public String getName() {
    return name;
  }

  public String getFileName() {
    return fileName;
  }

  public GenerationInfo getEntityInfo() {
    return info;
  }

  public String toString() {
    return name;
  }
}
