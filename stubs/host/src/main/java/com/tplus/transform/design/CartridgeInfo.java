// Stand-in for the designer's class CartridgeInfo: a cartridge's build record.
package com.tplus.transform.design;

public class CartridgeInfo extends GenerationInfo {
  /** The assemblies the cartridge's record lists as <reference>. */
  public static ModuleInfo[] getReferencedAssemblies(String platform, Cartridge cartridge) {
    return cartridge.getCartridgeInfo().entries(platform, "reference", null)
        .toArray(new ModuleInfo[0]);
  }
}
