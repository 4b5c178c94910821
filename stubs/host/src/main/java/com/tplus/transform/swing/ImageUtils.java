// Stand-in for the designer's class ImageUtils.
package com.tplus.transform.swing;

import java.net.URL;

import javax.swing.ImageIcon;

public class ImageUtils {
  /** A class-path image found through the context (a class or an instance), or null. */
  public static ImageIcon getImage(String path, Object context) {
    Class c = context instanceof Class ? (Class) context : context.getClass();
    URL url = c.getResource(path);
    return url == null ? null : new ImageIcon(url);
  }
}
