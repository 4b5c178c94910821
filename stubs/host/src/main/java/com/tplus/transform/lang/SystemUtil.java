// Stand-in for the designer's class SystemUtil.
package com.tplus.transform.lang;

import java.io.PrintWriter;

public class SystemUtil {
  public static PrintWriter out = new PrintWriter(System.out, true);
  public static PrintWriter err = new PrintWriter(System.err, true);
}
