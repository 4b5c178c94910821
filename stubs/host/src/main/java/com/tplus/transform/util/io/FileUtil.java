// Stand-in for the designer's class FileUtil.
package com.tplus.transform.util.io;

import java.io.File;

public class FileUtil {
  /** Creates the folder and its parents; true when it exists afterwards. */
  public static boolean mkdirs(File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }
}
