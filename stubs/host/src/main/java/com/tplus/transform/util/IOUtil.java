// Stand-in for the designer's class IOUtil: file and path helpers.
package com.tplus.transform.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class IOUtil {
  public static final String LINE_SEPARATOR = System.getProperty("line.separator");

  public static String fixPath(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /** The last element of a path. */
  public static String getFileName(String path) {
    return new File(path).getName();
  }

  /** Absolute paths of the files under dir with the given extension; empty when dir is missing. */
  public static List getAllFiles(String dir, boolean recursive, final String ext) {
    return getAllFiles(dir, recursive, new FilenameFilter() {
      public boolean accept(File folder, String name) {
        return name.endsWith("." + ext);
      }
    });
  }

  /** Absolute paths of the files under dir that the filter accepts, sorted by name. */
  public static List getAllFiles(String dir, boolean recursive, FilenameFilter filter) {
    List files = new ArrayList();
    File[] children = new File(dir).listFiles();
    if (children != null) {
      java.util.Arrays.sort(children);
      for (File child : children) {
        if (child.isDirectory()) {
          if (recursive) {
            files.addAll(getAllFiles(child.getPath(), true, filter));
          }
        } else if (filter == null || filter.accept(child.getParentFile(), child.getName())) {
          files.add(child.getAbsolutePath());
        }
      }
    }
    return files;
  }

  /** The file name without folder and extension. */
  public static String getBaseName(String path) {
    String name = getFileName(path);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /** The extension with its dot, or "" when there is none. */
  public static String getExtension(String path) {
    String name = getFileName(path);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(dot) : "";
  }

  /** path relative to base ("." when equal); path itself when no relative form exists. */
  public static String getRelativePath(String base, String path) {
    try {
      Path b = Paths.get(base).toAbsolutePath().normalize();
      String relative = b.relativize(Paths.get(path).toAbsolutePath().normalize()).toString();
      return relative.length() == 0 ? "." : relative;
    } catch (RuntimeException e) {
      return path;
    }
  }

  /** path resolved against base when it is relative. */
  public static String getAbsolutePath(String base, String path) {
    File file = new File(path);
    return file.isAbsolute() ? path : new File(base, path).getAbsolutePath();
  }

  /** The canonical form of a path, or its absolute form when that fails. */
  public static String canonicalize(String path) {
    try {
      return new File(path).getCanonicalPath();
    } catch (IOException e) {
      return new File(path).getAbsolutePath();
    }
  }

  /** The path cut to maxChars with "..." in the middle. */
  public static String getCompressedFileName(String path, int maxChars) {
    if (path.length() <= maxChars) {
      return path;
    }
    int half = (maxChars - 3) / 2;
    return path.substring(0, half) + "..." + path.substring(path.length() - half);
  }

  public static byte[] readFile(String path) throws IOException {
    return Files.readAllBytes(Paths.get(path));
  }

  /** The file's text in the platform charset. */
  public static String readFileAsString(String path) throws IOException {
    return new String(readFile(path));
  }

  public static void write(File file, byte[] bytes) throws IOException {
    Files.write(file.toPath(), bytes);
  }

  /** Copies a file, creating the folders of the copy; false on failure. */
  public static boolean copyFile(String from, String to) {
    try {
      new File(to).getAbsoluteFile().getParentFile().mkdirs();
      Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
      return true;
    } catch (IOException e) {
      return false;
    }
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

  /** Writes the text in the platform's encoding. */
  public static void write(String path, String text) throws IOException {
    write(new File(path), text.getBytes());
  }

  /** The file name of the path, for window titles. */
  public static String getSimpleTitle(String path) {
    return new File(path).getName();
  }

  /** "name - title" for a window showing the file. */
  public static String getUpdatedTitle(String path, String title) {
    return getSimpleTitle(path) + " - " + title;
  }

  /** Deletes the file or folder, with its content, when the program ends. */
  public static void deleteOnExit(final File file) {
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        delDir(file);
      }
    });
  }

  public static void deleteOnExit(String path) {
    deleteOnExit(new File(path));
  }

  /** A new folder whose name starts with prefix, in parentDir (created when missing). */
  public static File createTempDir(String prefix, String parentDir) throws IOException {
    File parent = new File(parentDir);
    parent.mkdirs();
    return Files.createTempDirectory(parent.toPath(), prefix).toFile();
  }

  /** Copies the files of from into to, and with recursive its folders too. */
  public static void copyFiles(File from, File to, boolean recursive) throws IOException {
    to.mkdirs();
    File[] children = from.listFiles();
    if (children != null) {
      for (File child : children) {
        if (child.isFile()) {
          Files.copy(child.toPath(), new File(to, child.getName()).toPath(),
              StandardCopyOption.REPLACE_EXISTING);
        } else if (recursive) {
          copyFiles(child, new File(to, child.getName()), true);
        }
      }
    }
  }

  public static void copyFileToDir(String file, String dir) throws IOException {
    new File(dir).mkdirs();
    Files.copy(new File(file).toPath(), new File(dir, new File(file).getName()).toPath(),
        StandardCopyOption.REPLACE_EXISTING);
  }

}
