// Stand-in for the designer's interface IOutputTab: the main "Output" window.
package com.tplus.transform.design.app.ext;

import java.io.PrintWriter;

public interface IOutputTab {
  PrintWriter getAsWriter();

  PrintWriter getErrorWriter();
}
