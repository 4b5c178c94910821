// Stand-in for the designer's class LookupContextFactory: the lookup context of the application
// whose class loader this class was loaded through.
package com.tplus.transform.runtime;

import com.tplus.transform.runtime.simple.SimpleServer;

public class LookupContextFactory {
  public static LookupContext getLookupContext(ClassLoader appLoader) throws Exception {
    return SimpleServer.getInstance();
  }
}
