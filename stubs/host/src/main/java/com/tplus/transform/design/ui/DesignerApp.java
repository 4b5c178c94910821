// Stand-in for the designer's class DesignerApp, and its start: java DesignerApp [cartridge or
// project file], with the system properties designer.home (the install) and, optionally,
// designer.user.home (the user's folder, by default ~/.designer, given the defaults of
// <designer.home>/config/user that it lacks).
package com.tplus.transform.design.ui;

import com.tplus.transform.design.app.DesignerApplication;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.UserConfiguration;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class DesignerApp {
  public static String getDesignerHome() {
    return HomeUtils.getHome("designer");
  }

  public static String getVersion() {
    return "1.0";
  }

  public static boolean isSnapshot() {
    return false;
  }

  /** Builds the main window on the event thread, starts the add-ins and opens the file if any. */
  public static DesignerApplication start(final String file) throws Exception {
    HomeUtils.setHomes("designer");
    final UserConfiguration config = new UserConfiguration(
        new File(HomeUtils.getUserConfig("designer"), "designer.cfg").getPath());
    final AtomicReference<DesignerApplication> app = new AtomicReference<DesignerApplication>();
    final AtomicReference<Exception> failure = new AtomicReference<Exception>();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          app.set(new DesignerApplication(config));
          app.get().loadAddins(new File(getDesignerHome(), "plugin/addins.txt"));
          if (file != null) {
            app.get().open(file);
          }
        } catch (Exception e) {
          failure.set(e);
        }
      }
    });
    if (failure.get() != null) {
      throw failure.get();
    }
    return app.get();
  }

  public static void main(String[] args) throws Exception {
    final DesignerApplication app = start(args.length > 0 ? args[0] : null);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JFrame frame = (JFrame) app.getMainWindow().getFrameWindow();
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            try {
              app.exit();
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            System.exit(0);
          }
        });
        frame.setVisible(true);
      }
    });
  }
}
