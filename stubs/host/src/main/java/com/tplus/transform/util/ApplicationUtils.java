// Stand-in for the designer's class ApplicationUtils: the temporary folders of the running program.
package com.tplus.transform.util;

import java.io.File;

public class ApplicationUtils {
  private static String tempDirectory;

  public static void setTempDirectory(String dir) {
    tempDirectory = dir;
  }

  /**
   * The folder sub of this process, under the temp directory set (or the system's temp folder
   * and app); created when missing.
   */
  public static String getInstanceTempDir(String sub, String app) {
    File root = tempDirectory != null ? new File(tempDirectory)
        : new File(System.getProperty("java.io.tmpdir"), app);
    File dir = new File(root, sub + ProcessHandle.current().pid());
    dir.mkdirs();
    return dir.getAbsolutePath();
  }
}
