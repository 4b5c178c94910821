// Stand-in for the designer's class CartridgePerspective: the designer's view of cartridges.
package com.tplus.transform.design.ui;

import com.tplus.transform.design.app.DesignPerspective;
import com.tplus.transform.design.composer.CartridgeDesigner;

public class CartridgePerspective implements DesignPerspective {
  private final CartridgeDesigner designer = new CartridgeDesigner(new DesignerUI());

  public CartridgeDesigner getCartridgeDesigner() {
    return designer;
  }
}
