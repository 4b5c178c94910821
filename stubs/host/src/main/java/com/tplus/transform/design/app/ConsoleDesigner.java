// Stand-in for the designer's class ConsoleDesigner, its console launcher: java ConsoleDesigner
// <ConsoleCartridge subclass> [arguments] creates the command, runs its main on the arguments and
// exits with the result.
package com.tplus.transform.design.app;

import com.tplus.transform.design.composer.VolanteComposer;
import com.tplus.transform.design.ui.ConsoleCartridge;
import com.tplus.transform.util.HomeUtils;

import java.util.Arrays;

public class ConsoleDesigner {
  public static VolanteComposer createComposer() {
    return new VolanteComposer();
  }

  public static void main(String[] args) throws Exception {
    HomeUtils.setHomes("designer");
    ConsoleCartridge command = (ConsoleCartridge) Class.forName(args[0])
        .getDeclaredConstructor().newInstance();
    int result;
    try {
      result = command.main(Arrays.copyOfRange(args, 1, args.length));
    } catch (Throwable t) {
      t.printStackTrace();
      result = 1;
    }
    System.exit(result);
  }
}
