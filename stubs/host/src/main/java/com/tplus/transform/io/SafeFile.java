// Stand-in for the designer's class SafeFile.
package com.tplus.transform.io;

import java.io.File;

public class SafeFile extends File {
  public SafeFile(String parent, String child) {
    super(parent, child);
  }
}
