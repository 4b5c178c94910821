// Stand-in for the designer's class ModuleInfo: one assembly (jar) of a build record.
package com.tplus.transform.design;

public class ModuleInfo {
  private final String name;

  public ModuleInfo(String name) {
    this.name = name;
  }

  /** The absolute path of the jar. */
  public String getName() {
    return name;
  }

  public static String[] toStringArray(ModuleInfo[] modules) {
    String[] names = new String[modules.length];
    for (int i = 0; i < modules.length; i++) {
      names[i] = modules[i].getName();
    }
    return names;
  }

  public boolean equals(Object o) {
    return o instanceof ModuleInfo && name.equals(((ModuleInfo) o).name);
  }

  public int hashCode() {
    return name.hashCode();
  }

  public String toString() {
    return name;
  }
}
