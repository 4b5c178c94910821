// Stand-in for the designer's class IOUtil: file and path helpers.
package com.tplus.transform.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class IOUtil {
  public static final String LINE_SEPARATOR = System.lineSeparator();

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

  public static byte[] readFile(String path) throws IOException {
    return Files.readAllBytes(new File(path).toPath());
  }

  public static void write(File file, byte[] data) throws IOException {
    Files.write(file.toPath(), data);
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

  /** false when from is missing or cannot be copied. */
  public static boolean copyFile(String from, String to) {
    try {
      Files.copy(new File(from).toPath(), new File(to).toPath(),
          StandardCopyOption.REPLACE_EXISTING);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
