// Stand-in for the designer's class IOUtil: file and path helpers.
package com.tplus.transform.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class IOUtil {
  public static String fixPath(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /** The last element of a path. */
  public static String getFileName(String path) {
    return new File(path).getName();
  }

  /** Absolute paths of the files under dir with the given extension; empty when dir is missing. */
  public static List getAllFiles(String dir, boolean recursive, String ext) {
    List files = new ArrayList();
    File[] children = new File(dir).listFiles();
    if (children != null) {
      java.util.Arrays.sort(children);
      for (File child : children) {
        if (child.isDirectory()) {
          if (recursive) {
            files.addAll(getAllFiles(child.getPath(), true, ext));
          }
        } else if (child.getName().endsWith("." + ext)) {
          files.add(child.getAbsolutePath());
        }
      }
    }
    return files;
  }

  public static File createTempDir(String prefix) throws IOException {
    return Files.createTempDirectory(prefix).toFile();
  }

  public static void delDir(File dir) {
    File[] children = dir.listFiles();
    if (children != null) {
      for (File child : children) {
        delDir(child);
      }
    }
    dir.delete();
  }
}
