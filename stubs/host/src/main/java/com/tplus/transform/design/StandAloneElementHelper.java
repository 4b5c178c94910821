// Stand-in for the designer's class StandAloneElementHelper.
package com.tplus.transform.design;

public class StandAloneElementHelper {
  /** Whether the element is marked private in its cartridge. */
  public static boolean isPrivate(IDesignElement element) {
    return element instanceof ServiceElement && ((ServiceElement) element).isPrivate();
  }
}
