// Stand-in for the designer's class CartridgeDesigner: the editor of cartridges.
package com.tplus.transform.design.composer;

public class CartridgeDesigner {
  private final Object designer;

  public CartridgeDesigner(Object designer) {
    this.designer = designer;
  }

  /** The designer's user interface (a DesignerUI). */
  public Object getDesigner() {
    return designer;
  }
}
