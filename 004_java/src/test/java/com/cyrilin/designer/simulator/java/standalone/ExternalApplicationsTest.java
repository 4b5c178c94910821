/*
 * Writes a simulator.xml into a new user home that declares a server and a launch entry whose sh
 * -c command writes a marker file. It then points designer.user.home at that home and starts the
 * stand-alone app on the example build. The test passes once the marker file has content, which
 * shows the launch command ran.
 */
package com.cyrilin.designer.simulator.java.standalone;

import static com.tplus.transform.design.app.DesignerDriver.call;
import static com.tplus.transform.design.app.DesignerDriver.waitFor;

import com.tplus.transform.util.HomeUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The programs simulator.xml names start at the first deploy (once a JVM: a class of its own). */
public class ExternalApplicationsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void startsTheProgramsOfTheSettingsAtTheFirstDeploy() throws Exception {
    File user = tmp.newFolder("user");
    File started = new File(tmp.getRoot(), "started.txt");
    File settings = new File(user, "config/simulator/simulator.xml");
    settings.getParentFile().mkdirs();
    // The ${designer.user.home} placeholder stays literal for the settings reader. The &gt; is the
    // XML escape, so the shell receives a > redirect into started.
    Files.write(settings.toPath(), ("<simulator><server port='8765' datasources='${designer.user.home}/config/simulator/data-sources.xml'/>"
        + "<launch name='marker' command='sh'><arg>-c</arg><arg>echo up &gt; " + started
        + "</arg></launch></simulator>").getBytes());
    System.setProperty("designer.user.home", user.getPath());
    call(() -> {
      HomeUtils.setHomes("designer");
      new JavaSimulatorApp(JavaSimulatorAppTest.EXAMPLE).run();
      return null;
    });
    // A non-empty marker file is the only sign the launched command ran; the wait fails if it
    // never appears.
    waitFor("the program started", () -> started.length() > 0);
  }
}
