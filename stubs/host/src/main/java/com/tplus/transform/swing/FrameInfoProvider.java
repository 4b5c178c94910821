// Stand-in for the designer's interface FrameInfoProvider: a window that tells the designer how
// to list it.
package com.tplus.transform.swing;

import java.awt.Frame;

import javax.swing.Icon;

public interface FrameInfoProvider {
  FrameInfo getFrameInfo();

  /** The window, its status line, title, description and icon. */
  class FrameInfo {
    public final Frame frame;
    public final StatusTextDisplayer statusDisplayer;
    public final String title, description;
    public final Icon icon;

    public FrameInfo(Frame frame, StatusTextDisplayer statusDisplayer, String title,
        String description, Icon icon) {
      this.frame = frame;
      this.statusDisplayer = statusDisplayer;
      this.title = title;
      this.description = description;
      this.icon = icon;
    }
  }
}
