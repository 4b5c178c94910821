// Stand-in for the designer's class Cartridge, read from a cartridge file.
package com.tplus.transform.design;

import java.io.File;

public class Cartridge extends Entity {
  public Cartridge(String name, String fileName) throws Exception {
    super(name, fileName, new CartridgeInfo());
  }

  public String getCartridgeDirectory() {
    return new File(getFileName()).getParent();
  }

  public CartridgeInfo getCartridgeInfo() {
    return (CartridgeInfo) getEntityInfo();
  }
}
