// Stand-in for the designer's class DesignerUI: the user interface of the design editors.
package com.tplus.transform.design.ui;

public class DesignerUI {
  private final DesignElementUIManager uiManager = new DesignElementUIManager();

  public DesignElementUIManager getUIManager() {
    return uiManager;
  }
}
