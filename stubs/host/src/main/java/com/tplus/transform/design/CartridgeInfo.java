// Stand-in for the designer's class CartridgeInfo: a cartridge's build record.
package com.tplus.transform.design;

import java.util.Map;
import java.util.Set;

public class CartridgeInfo extends GenerationInfo {
  /** The generated source files of the platform, as lists of absolute paths by kind ("sql"). */
  public Map getSourceFiles(String platform) {
    return pathsBy(platform, "source", "kind");
  }

  public static ModuleInfo[] getAllGeneratedAssemblies(String platform, Cartridge cartridge) {
    return cartridge.getCartridgeInfo().getAllGeneratedAssemblies(platform,
        (TopLevelEntity) cartridge);
  }

  public static Set getAllDependencyNamesByCategory(Cartridge cartridge, String platform,
      String category) {
    return cartridge.getCartridgeInfo().getAllDependencyNamesByCategory((TopLevelEntity) cartridge, platform,
        category);
  }

  /** The assemblies the cartridge's record lists as <reference>. */
  public static ModuleInfo[] getReferencedAssemblies(String platform, Cartridge cartridge) {
    return cartridge.getCartridgeInfo().entries(platform, "reference", null)
        .toArray(new ModuleInfo[0]);
  }
}
