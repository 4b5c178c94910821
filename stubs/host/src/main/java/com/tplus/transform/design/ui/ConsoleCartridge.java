// Stand-in for the designer's class ConsoleCartridge: the base of console commands that work on a
// cartridge file. ConsoleDesigner creates a subclass by name, runs its main and exits with the
// result.
package com.tplus.transform.design.ui;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.app.ConsoleDesigner;
import com.tplus.transform.design.composer.CartridgeSerializationContextImpl;

public abstract class ConsoleCartridge {
  private Cartridge cartridge;

  /** Runs the command on its arguments; the result is the exit status. */
  public abstract int main(String[] args) throws Throwable;

  /** Opens the cartridge file; false, with a message on System.err, when it cannot. */
  public boolean openCartridge(String file) {
    try {
      cartridge = ConsoleDesigner.createComposer().openCartridge(file);
      return true;
    } catch (Exception e) {
      System.err.println("Cannot open cartridge " + file + ": "
          + (e.getMessage() != null ? e.getMessage() : e.toString()));
      return false;
    }
  }

  /** The cartridge opened last, or null. */
  public Cartridge getCartridge() {
    return cartridge;
  }

  public CartridgeSerializationContextImpl createSerializationContext() {
    return new CartridgeSerializationContextImpl();
  }
}
