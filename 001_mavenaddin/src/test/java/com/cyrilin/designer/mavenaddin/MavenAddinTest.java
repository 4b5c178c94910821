/*
 * Drives the designer's Maven add-in end to end through DesignerDriver. Each test copies the
 * example workspace into a temporary folder and, where it needs Maven settings, writes a
 * designer.cfg into a private user home. It then starts the designer on a project or cartridge and
 * picks Tools menu entries. Results are checked through generated files, message dialogs, the
 * Maven window's text, or the jar and POM left in a repository. setUp adds a Test cartridge and a
 * TestProject whose jars carry embedded POMs, except referenced.jar, so install and deploy have
 * coordinates to read or to ask for.
 */
package com.cyrilin.designer.mavenaddin;

import static com.tplus.transform.design.app.DesignerDriver.call;
import static com.tplus.transform.design.app.DesignerDriver.dialog;
import static com.tplus.transform.design.app.DesignerDriver.find;
import static com.tplus.transform.design.app.DesignerDriver.message;
import static com.tplus.transform.design.app.DesignerDriver.press;
import static com.tplus.transform.design.app.DesignerDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tplus.transform.design.app.DesignerDriver;
import com.tplus.transform.util.ConfigurationManager;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.POMInfo;
import com.tplus.transform.util.UserConfiguration;

import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Maven add-in's jobs, as the designer stand-in runs them. */
public class MavenAddinTest {
  /**
   * Maven installation for the runs that start Maven; -Dmaven.home overrides the default path.
   */
  static final String MAVEN_HOME = System.getProperty("maven.home", "/usr/share/maven");
  /**
   * The user's real local repository; installs land here, which is why removeInstalled deletes the
   * test groups after the class.
   */
  static final File REPOSITORY = new File(System.getProperty("user.home"), ".m2/repository");
  static final String[] MAVEN_TOOLS = {"Tools", "Maven Tools"};

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * work holds the copied workspace and every generated file, user is the designer's user home
   * holding config/designer.cfg, and remote is an empty folder used as a file: repository for
   * deploys.
   */
  File work, user, remote;
  DesignerDriver designer;

  @Before
  public void setUp() throws Exception {
    work = tmp.newFolder("workspace");
    user = tmp.newFolder("user");
    remote = tmp.newFolder("remote");
    // Gives each test a fresh example.prj, example.car and their built jars, so files written by
    // one test never reach another.
    DesignerDriver.copy(new File("../stubs/example/workspace"), work);
    // a cartridge and a project of their own, whose jars have test coordinates
    write("test.car", "<cartridge name='Test'><build platform='Java/EJB'>"
        + "<assembly>build/cartridge.jar</assembly><reference>build/referenced.jar</reference>"
        + "</build></cartridge>");
    // The project names test.car, so both the cartridge jars and the project jar are known when
    // the project is open.
    write("test.prj", "<project name='TestProject'><cartridge file='test.car'/>"
        + "<build platform='Java/EJB'><assembly>build/project.jar</assembly></build></project>");
    // cartridge-jar and project-jar get group com.cyrilin.designer.test and version 1.0 through
    // their embedded POMs, which installed() then looks for.
    jar(new File(work, "build/cartridge.jar"), "com.cyrilin.designer.test", "cartridge-jar");
    // No group means no embedded POM, so this jar has no artifact info; installs warn about it and
    // single-jar deploys ask for it.
    jar(new File(work, "build/referenced.jar"), null, null);
    jar(new File(work, "build/project.jar"), "com.cyrilin.designer.test", "project-jar");
  }

  @After
  public void tearDown() throws Exception {
    // Closes frames and dialogs left by a test, passed or failed, so the next test's dialog()
    // lookup cannot find them.
    DesignerDriver.closeWindows();
  }

  @AfterClass
  public static void removeInstalled() {
    // These two paths are where the install tests put their artifacts, the second one being the
    // runtime jar installed under MavenUtils.VOLANTE_GROUP.
    IOUtil.delDir(new File(REPOSITORY, "com/cyrilin/designer/test"));
    IOUtil.delDir(new File(REPOSITORY, "com/volantetech/volante/designer-test-runtime"));
  }

  @Test
  public void startLoadsTheMavenSettingsAndExitSavesThem() throws Exception {
    // Written before start, because the settings are read when the designer starts.
    configure("/opt/maven", "file:/r1", "one");
    designer = start("example.prj");
    MavenConfiguration config = config();
    assertEquals("/opt/maven", config.getMavenHome());
    assertEquals("file:/r1", repository(config).getUrl());
    // Loading the settings must not run Maven, so the Maven window is still empty.
    assertEquals("", designer.windowText("Maven"));
    config.setMavenHome("/opt/other");
    // Exiting saves the configuration; the changed home must replace the one read at start while
    // the repository is written back unchanged.
    designer.exit();
    String saved = new String(Files.readAllBytes(new File(user, "config/designer.cfg").toPath()));
    // The saved section must hold its keys in this order: home, then url1 and repositoryId1 of the
    // first repository.
    assertTrue(saved, saved.contains("[maven]\nhome=/opt/other\nurl1=file:/r1\nrepositoryId1=one"));
  }

  @Test
  public void loadStopsAtTheFirstMissingRepositoryAndKeepsAMissingId() throws Exception {
    String path = new File(user, "designer.cfg").getPath();
    // This test uses MavenConfiguration without a designer. There is no url2, so loading stops
    // after url1 and url3 is never read; repositoryId1 is absent, so the id stays null.
    Files.write(new File(path).toPath(), "[maven]\nurl1=file:/a\nurl3=file:/c\n".getBytes());
    MavenConfiguration config = new MavenConfiguration();
    config.load(new UserConfiguration(path));
    // With keys url1 and url3 only one repository is loaded.
    assertEquals(1, config.getRemoteRepositories().size());
    assertNull(repository(config).getRepositoryId());
    UserConfiguration saved = new UserConfiguration(path);
    // Saving and loading again must keep the URL and must not turn the missing home into a value.
    config.save(saved);
    saved.save();
    config.load(new UserConfiguration(path));
    assertEquals("file:/a", repository(config).getUrl());
    assertNull(config.getMavenHome());
  }

  @Test
  public void generatesAntAndMavenScriptsBesideTheEntity() throws Exception {
    designer = start("example.prj");
    designer.menu("Tools", "Generate Ant Script");
    // waitForFile waits until the status bar names the file, so the content is read only after it
    // was written.
    String ant = waitForFile("build.xml");
    assertTrue(ant, ant.contains("<project name=\"ExampleProject\" default=\"jar\""));
    assertTrue(ant, ant.contains("<property name=\"project.name\" value=\"ExampleProject\"/>"));
    // The Ant script refers to the entity by its full path inside the workspace.
    assertTrue(ant, ant.contains(new File(work, "example.prj").getPath()));
    designer.menu("Tools", "Maven Tools", "Generate Maven Script");
    String pom = waitForFile("pom.xml");
    assertTrue(pom, pom.contains("<artifactId>ExampleProject</artifactId>"));
    assertTrue(pom, pom.contains("<version>1.0</version>"));

    // the overwrite question: "No" keeps the file
    write("build.xml", "mine");
    // build.xml now exists with the text "mine", so generating again must ask before overwriting.
    designer.menu("Tools", "Generate Ant Script");
    Dialog question = dialog("Overwrite?");
    assertTrue(message(question).startsWith("build.xml already exists in " + work));
    press(question, "No");
    // Waiting until the question closes makes the read below come after the add-in has acted on
    // the answer.
    waitFor("question closed", () -> !question.isShowing());
    assertEquals("mine", read("build.xml"));
  }

  @Test
  public void generatesTheDependenciesOfABuiltEntityOnly() throws Exception {
    designer = start("example.prj");
    designer.menu("Tools", "Maven Tools", "Generate Maven Dependencies");
    String pom = waitForFile("pom-dependencies.xml");
    String jar = new File(work, "build/example.jar").getPath();
    String log4j = new File(work, "build/lib/log4j-1.2.17.jar").getPath();
    // example.prj is built, so the file lists one generated jar and then the one jar it depends
    // on.
    assertTrue(pom, pom.contains("1 generated, then 1 it depends on"));
    // The generated jar's systemPath entry must come before its dependency's.
    assertTrue(pom, pom.indexOf("<systemPath>" + jar) < pom.indexOf("<systemPath>" + log4j));
    // A dependency without coordinates of its own is named after its file: log4j-1.2.17.jar gives
    // artifactId log4j-1.2.17.
    assertTrue(pom, pom.contains("<artifactId>log4j-1.2.17</artifactId>"));
    designer.exit();

    // This cartridge has no build section, so it has no jars to list.
    write("unbuilt.car", "<cartridge name='Unbuilt'/>");
    designer = start("unbuilt.car");
    // Removes the file written by the first part, so the assertFalse below only passes if the
    // second run writes nothing.
    new File(work, "pom-dependencies.xml").delete();
    designer.menu("Tools", "Maven Tools", "Generate Maven Dependencies");
    assertEquals("You need to build the project/cartridge to get the dependencies",
        message(dialog("Message")));
    assertFalse(new File(work, "pom-dependencies.xml").exists());
  }

  @Test
  public void configuredMavenSettingsAreKeptAfterARestart() throws Exception {
    designer = start("example.prj");
    designer.menu("Tools", "Maven Tools", "Configure Maven");
    Dialog dialog = dialog("Configure Maven");
    call(() -> {
      // The panel's fields are set directly, as typing into the dialog would fill them, before OK
      // is pressed.
      MavenConfigurationPanel panel = find(dialog, MavenConfigurationPanel.class);
      panel.mavenHomeTextField.setText(MAVEN_HOME);
      panel.urlField.setText("file:/repo");
      panel.repositoryIdField.setText("mine");
      return null;
    });
    press(dialog, "OK");
    waitFor("dialog closed", () -> !dialog.isShowing());
    // Exit saves the settings entered in the dialog; the restart below must read them back.
    designer.exit();

    designer = start("example.prj");
    assertEquals(MAVEN_HOME, config().getMavenHome());
    assertEquals("file:/repo", repository(config()).getUrl());
    assertEquals("mine", repository(config()).getRepositoryId());
  }

  @Test
  public void installsTheCartridgeAndProjectJarsInTheLocalRepository() throws Exception {
    // A Maven home but no repository, which is all an install needs.
    configure(MAVEN_HOME, null, null);
    designer = start("test.prj");
    // Selects the Test cartridge's node so the cartridge install acts on it.
    designer.select("Test");
    designer.menu("Tools", "Maven Tools", "Install", "Install Cartridge Jar(s)");
    String out = designer.waitForText("Maven", "BUILD SUCCESS");
    // referenced.jar has no embedded POM, so it is reported and skipped while the build of the
    // other jar still succeeds.
    assertTrue(out, out.contains("Missing artifact info for jar "
        + new File(work, "build/referenced.jar")));
    assertTrue(installed(REPOSITORY, "com/cyrilin/designer/test", "cartridge-jar"));

    designer.menu("Tools", "Maven Tools", "Install", "Install Project Jars");
    // The Maven window already shows BUILD SUCCESS from the first install, so this run is awaited
    // by polling the repository instead.
    waitFor("project jar installed",
        () -> installed(REPOSITORY, "com/cyrilin/designer/test", "project-jar"));
  }

  @Test
  public void installNeedsAMavenHome() throws Exception {
    // No configure call, so designer.cfg is absent and there is no Maven home: an error dialog
    // appears and Maven is never run.
    designer = start("test.car");
    designer.menu("Tools", "Maven Tools", "Install", "Install Cartridge Jar(s)");
    assertEquals("You need to configure Maven home", message(dialog("Error")));
    assertFalse(installed(REPOSITORY, "com/cyrilin/designer/test", "cartridge-jar"));
  }

  @Test
  public void installsTheDesignersRuntimeJarsOnly() throws Exception {
    // A private designer home, with the checkout's config and plugin folders copied, so that
    // lib/runtime can be filled without touching the checkout.
    File home = tmp.newFolder("home");
    for (String folder : new String[] {"config", "plugin"}) {
      DesignerDriver.copy(new File(System.getProperty("designer.home"), folder),
          new File(home, folder));
    }
    // setProperty returns the previous value, which the finally block puts back for the tests that
    // follow.
    String designerHome = System.setProperty("designer.home", home.getPath());
    try {
      configure(MAVEN_HOME, null, null);
      designer = start("test.car");
      designer.menu("Tools", "Maven Tools", "Install", "Install Volante Jars");
      // lib/runtime does not exist yet, so the first run has nothing to install.
      designer.waitForText("Maven", "No Jars to deploy/install");

      // a.jar is in the Volante group, directly in lib/runtime; b.jar differs in both its group
      // and its folder, and must be left out.
      jar(new File(home, "lib/runtime/a.jar"), MavenUtils.VOLANTE_GROUP, "designer-test-runtime");
      jar(new File(home, "lib/runtime/more/b.jar"), "com.cyrilin.designer.test", "other");
      designer.menu("Tools", "Maven Tools", "Install", "Install Volante Jars");
      designer.waitForText("Maven", "BUILD SUCCESS");
      assertTrue(installed(REPOSITORY, "com/volantetech/volante", "designer-test-runtime"));
      assertFalse(installed(REPOSITORY, "com/cyrilin/designer/test", "other"));
    } finally {
      System.setProperty("designer.home", designerHome);
    }
  }

  @Test
  public void deploysTheCartridgeJarToTheRemoteRepository() throws Exception {
    // toURI turns the remote folder into a file: URL; "test" is the repository id.
    configure(MAVEN_HOME, remote.toURI().toString(), "test");
    designer = start("test.car");
    designer.menu("Tools", "Maven Tools", "Deploy", "Deploy Cartridge Jar");
    designer.waitForText("Maven", "BUILD SUCCESS");
    // installed() expects cartridge-jar-1.0.jar and its .pom under the group path of the remote
    // folder.
    assertTrue(installed(remote, "com/cyrilin/designer/test", "cartridge-jar"));
  }

  @Test
  public void aFailedMavenRunIsReported() throws Exception {
    // A repository URL under /proc, where Maven cannot write, so the deploy fails; the exit code
    // goes to an error dialog and the output stays in the Maven window.
    configure(MAVEN_HOME, "file:/proc/no-repository", "test");
    designer = start("test.car");
    designer.menu("Tools", "Maven Tools", "Deploy", "Deploy Cartridge Jar");
    assertEquals("Maven failed with exit code 1", message(dialog("Error")));
    assertTrue(designer.windowText("Maven"), designer.windowText("Maven").contains("BUILD FAILURE"));
  }

  @Test
  public void deployNeedsARepository() throws Exception {
    // No url1 in the settings, so the deploy is refused once a jar is chosen.
    configure(MAVEN_HOME, null, null);
    designer = start("test.car");
    designer.menu("Tools", "Maven Tools", "Deploy", "Deploy Jar ...");
    chooseFiles(new File(work, "build/cartridge.jar"));
    assertEquals("Repository not configured", message(dialog("Error")));
  }

  @Test
  public void asksTheArtifactInfoOfAJarWithoutPOM() throws Exception {
    // The repository id is left empty; the deploy below still succeeds.
    configure(MAVEN_HOME, remote.toURI().toString(), "");
    designer = start("test.car");
    designer.menu("Tools", "Maven Tools", "Deploy", "Deploy Jar ...");
    // referenced.jar has no embedded POM, so the add-in asks for its coordinates in a dialog named
    // after the file.
    chooseFiles(new File(work, "build/referenced.jar"));
    Dialog info = dialog("Artifact Info - referenced.jar");
    call(() -> {
      POMInfoPanel panel = find(info, POMInfoPanel.class);
      panel.groupId.setText("com.cyrilin.designer.test");
      panel.artifactId.setText("typed");
      panel.version.setText("2.0");
      return null;
    });
    press(info, "OK");
    designer.waitForText("Maven", "BUILD SUCCESS");
    // The typed coordinates give the repository path group/artifact/version/artifact-version.jar.
    assertTrue(new File(remote, "com/cyrilin/designer/test/typed/2.0/typed-2.0.jar").exists());

    // cancelled, the jar is left out
    designer.menu("Tools", "Maven Tools", "Install", "Install Jar ...");
    chooseFiles(new File(work, "build/referenced.jar"));
    // Cancelling drops the only chosen jar, so the run reports that there was nothing to install.
    press(dialog("Artifact Info - referenced.jar"), "Cancel");
    designer.waitForText("Maven", "No Jars to deploy/install");

    // a packaging of its own is kept
    POMInfo war = new POMInfo();
    war.setPackaging("war");
    // The panel is built and saved inside call, like the other Swing work in these tests.
    call(() -> new POMInfoPanel(war).save());
    assertEquals("war", war.getPackaging());
  }

  @Test
  public void showsTheDependencyTreeOfABuiltCartridge() throws Exception {
    configure(MAVEN_HOME, null, null);
    designer = start("example.car");
    designer.menu("Tools", "Maven Tools", "Dependencies", "Cartridge Dependencies");
    String out = designer.waitForText("Maven", "BUILD SUCCESS");
    // The dependency tree lists the cartridge by the coordinates in its POM, followed by its log4j
    // dependency at compile scope.
    assertTrue(out, out.contains("com.cyrilin.designer:example:jar:1.0"));
    assertTrue(out, out.contains("log4j:log4j:jar:1.2.17:compile"));
    // The POM taken out of the jar for the run is written as example.jar.pom and must be gone
    // afterwards.
    waitFor("extracted POM removed", () -> !new File(work, "build/example.jar.pom").exists());
    designer.exit();

    write("unbuilt.car", "<cartridge name='Unbuilt'/>");
    designer = start("unbuilt.car");
    designer.menu("Tools", "Maven Tools", "Dependencies", "Cartridge Dependencies");
    assertEquals("You need to build the cartridge for viewing dependencies",
        message(dialog("Error")));
  }

  /**
   * Starts the designer on a workspace file, with user as its user home.
   */
  DesignerDriver start(String file) throws Exception {
    return DesignerDriver.start(new File(work, file).getPath(), user);
  }

  /**
   * Writes the settings read at start. For example, ("/opt/maven", "file:/r1", "one") gives a
   * [maven] section with home=/opt/maven, url1=file:/r1 and repositoryId1=one. A null url leaves
   * out both repository keys.
   */
  void configure(String home, String url, String id) throws Exception {
    File cfg = new File(user, "config/designer.cfg");
    cfg.getParentFile().mkdirs();
    // A null url leaves out both repository keys, so the designer starts with no repository
    // configured.
    Files.write(cfg.toPath(), ("[maven]\nhome=" + home + "\n"
        + (url == null ? "" : "url1=" + url + "\nrepositoryId1=" + id + "\n")).getBytes());
  }

  static MavenConfiguration config() {
    // The add-in's configuration, looked up under the name "Maven" in the ConfigurationManager of
    // this JVM, which the running designer shares.
    return (MavenConfiguration) ConfigurationManager.getInstance().getConfig("Maven");
  }

  static MavenConfiguration.RemoteRepository repository(MavenConfiguration config) {
    // The first remote repository; the list must not be empty.
    return (MavenConfiguration.RemoteRepository) config.getRemoteRepositories().get(0);
  }

  /**
   * Picks the files in the designer's "Open" chooser and approves them, as clicking Open would.
   */
  void chooseFiles(File... files) throws Exception {
    Dialog chooser = dialog("Open");
    call(() -> {
      JFileChooser fc = find(chooser, JFileChooser.class);
      fc.setSelectedFiles(files);
      // Approving closes the chooser and hands the selected files to the add-in.
      fc.approveSelection();
      return null;
    });
  }

  static boolean installed(File repository, String groupPath, String artifact) {
    // Every jar built by these tests has version 1.0, so only that version folder is checked.
    File dir = new File(repository, groupPath + "/" + artifact + "/1.0");
    return new File(dir, artifact + "-1.0.jar").exists()
        && new File(dir, artifact + "-1.0.pom").exists();
  }

  /** The file, once the status bar says it was generated. */
  String waitForFile(String name) throws Exception {
    // The status text carries the file's full path inside the workspace.
    String status = "Generated file " + new File(work, name);
    waitFor(status, () -> {
      try {
        return designer.statusText().equals(status);
      } catch (Exception e) {
        // The condition cannot throw checked exceptions, so a failing read of the status text is
        // rethrown unchecked.
        throw new IllegalStateException(e);
      }
    });
    return read(name);
  }

  String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(work, name).toPath()));
  }

  void write(String name, String text) throws Exception {
    Files.write(new File(work, name).toPath(), text.getBytes());
  }

  /** A jar with one class file entry, and with an embedded POM when the group is given. */
  static void jar(File file, String group, String artifact) throws Exception {
    file.getParentFile().mkdirs();
    // try-with-resources closes the stream, which also finishes the jar's central directory.
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
      out.putNextEntry(new ZipEntry("readme.txt"));
      out.write("test".getBytes());
      if (group != null) {
        // META-INF/maven/group/artifact/pom.xml is where Maven keeps a jar's POM, and it is where
        // the add-in finds the jar's coordinates.
        out.putNextEntry(new ZipEntry("META-INF/maven/" + group + "/" + artifact + "/pom.xml"));
        out.write(("<project><modelVersion>4.0.0</modelVersion><groupId>" + group
            + "</groupId><artifactId>" + artifact + "</artifactId><version>1.0</version>"
            + "</project>").getBytes());
      }
    }
  }
}
