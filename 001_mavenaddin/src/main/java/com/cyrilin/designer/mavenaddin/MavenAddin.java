/*
 * Adds Maven and Ant tooling to the designer application as an add-in. init registers a Maven
 * configuration and creates the shared MavenUtils helper; outside command-line mode it also builds
 * the Tools menu entries and a Maven output window whose writers feed MavenUtils. Menu actions in
 * the inner MavenAddinUI find the active project or cartridge, make the Maven window visible, then
 * hand install, deploy and dependency-tree work to MavenUtils through task executors or a UI
 * worker. Build-file generation fills a Properties map with the entity's names, paths and version
 * (plus generated and dependent modules for the dependencies file), then applies a template from
 * the designer configuration folder to write a file beside the entity.
 */
package com.cyrilin.designer.mavenaddin;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.CartridgeInfo;
import com.tplus.transform.design.GenerationInfo;
import com.tplus.transform.design.ModuleInfo;
import com.tplus.transform.design.TopLevelEntity;
import com.tplus.transform.design.TopLevelEntityExt;
import com.tplus.transform.design.VolanteProject;
import com.tplus.transform.design.app.ext.IAddin;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.design.app.ext.IMainWindow;
import com.tplus.transform.design.app.ext.IOutputTab;
import com.tplus.transform.design.app.ext.IOutputWindow;
import com.tplus.transform.design.ui.CodeGenerationUtil;
import com.tplus.transform.design.ui.ComposerUtils;
import com.tplus.transform.design.ui.DesignerApp;
import com.tplus.transform.design.ui.MessageWindow;
import com.tplus.transform.io.SafeFile;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.ExtensionFileFilter;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.SimpleTaskExecutor;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.UIWork;
import com.tplus.transform.swing.UIWorker;
import com.tplus.transform.swing.config.ConfigurationManagerUIImpl;
import com.tplus.transform.swing.help.HelpManager;
import com.tplus.transform.swing.icon.EmptyIcon;
import com.tplus.transform.util.AbstractTask;
import com.tplus.transform.util.ArrayUtils;
import com.tplus.transform.util.ConfigurationManager;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.POMUtil;
import com.tplus.transform.util.SequencedHashSet;
import com.tplus.transform.util.template.TemplateUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.maven.shared.invoker.DefaultInvocationRequest;
import org.apache.maven.shared.invoker.InvocationRequest;
import org.apache.maven.shared.invoker.MavenInvocationException;

/**
 * Holds the application handle and the MavenUtils helper, both set in init; every other method
 * reaches the main window or Maven helper through these two fields, so none may run before init.
 */
public class MavenAddin implements IAddin {
  /**
   * Key of the Maven output window: it names the window when it is added and is the key later
   * passed to setWindowVisible, so both uses must stay equal.
   */
  public static final String MAVEN = "Maven";
  private static final String INSTALL_MENU = "Install";
  private static final String DEPLOY_MENU = "Deploy";
  private static final String DEPENDENCIES_MENU = "Dependencies";
  /**
   * Category string passed to every generated-assembly and dependency query in this class, so the
   * jars listed or written into templates here are those recorded for this category.
   */
  public static final String JAVA_EJB = "Java/EJB";
  IApplication app;
  MavenUtils mavenUtils;

  /**
   * Registers the configuration before MavenUtils is constructed, and builds the UI only when not
   * in command-line mode. initUI runs before mavenUtils.init(), so in UI mode the Maven window's
   * writers are already handed over through setWriter when init runs; in command-line mode
   * setWriter is never called. Always returns true.
   */
  public boolean init(IApplication app) {
    this.app = app;
    ConfigurationManager.getInstance().addConfiguration(new MavenConfiguration());
    mavenUtils = new MavenUtils(app);
    if (!app.isCommandLineMode()) {
      initUI(app);
    }
    mavenUtils.init();
    return true;
  }


  /**
   * Adds the menus, maps the MavenConfiguration class name to its panel class name for the
   * configuration UI, and creates a message window whose anonymous subclass sets its help id in an
   * instance initializer and supplies the icon and the MAVEN name. The window is added to the
   * output window under that name, and its output and error writers are passed to MavenUtils.
   */
  private void initUI(IApplication app) {
    MavenAddinUI mavenAddinUI = new MavenAddinUI();
    mavenAddinUI.addMenu(app.getMainWindow());
    ConfigurationManagerUIImpl.getInstance().register(
        MavenConfiguration.class.getName(),
        "com.cyrilin.designer.mavenaddin.MavenConfigurationPanel");
    IOutputWindow outputWindow = app.getMainWindow().getOutputWindow();
    MessageWindow mavenWindow = new MessageWindow(null) {
      {
        HelpManager.setHelpIdString(this, "Maven Window");
      }

      public Icon getIcon() {
        return ImageUtils.getImage("/images/maven.gif", this);
      }

      public String getWindowName() {
        return MAVEN;
      }

    };
    outputWindow.addWindow(mavenWindow.getWindowName(), null, mavenWindow, ImageUtils.getImage(
        "/images/maven.gif", this));
    mavenUtils.setWriter(mavenWindow.getOutputWriter(), mavenWindow.getErrorWriter());
  }

  /**
   * Delegates shutdown to MavenUtils with the same application handle.
   */
  public void exit(IApplication app) {
    mavenUtils.exit(app);
  }

  /**
   * Resolves the cartridge from the ancestor of the explorer selection, unlike
   * getActiveCartridgeUI which asks ComposerUtils; getActiveCartridgeDir treats a null result as
   * no cartridge.
   */
  Cartridge getActiveCartridge() {
    return (Cartridge) app.getMainWindow().getExplorerWindow().getSelectedElementAncestor(
        Cartridge.class);
  }


  /**
   * Returns the active cartridge from ComposerUtils; when there is none it shows an error dialog
   * and still returns null, so callers must test for null, as installCartridgeJar and
   * viewCartridgeDependencies do.
   */
  Cartridge getActiveCartridgeUI() {
    Cartridge cat = ComposerUtils.getActiveCartridge(app);
    if (cat == null) {
      DetailMessagePane.showDetailErrorMessage(getFrame(), "No active cartridge", "Error");
    }
    return cat;
  }

  /**
   * Same pattern for the active project: an error dialog on null, and null is returned for the
   * caller to test.
   */
  VolanteProject getActiveProjectUI() {
    VolanteProject volanteProject = ComposerUtils.getActiveProject(app);
    if (volanteProject == null) {
      DetailMessagePane.showDetailErrorMessage(getFrame(), "No active project", "Error");
    }
    return volanteProject;
  }

  /**
   * Directory of the selected cartridge, or null when none is selected; getFilePaths uses it as
   * the chooser's starting folder.
   */
  String getActiveCartridgeDir() {
    Cartridge activeCartridge = getActiveCartridge();
    if (activeCartridge != null) {
      return activeCartridge.getCartridgeDirectory();
    }
    return null;
  }

  /**
   * Extracts the jar's embedded POM to a sibling file and runs the dependency:tree goal on it in
   * the background. For a jar at /out/a.jar the POM is written to /out/a.jar.pom, and deletePOM is
   * true so that file is removed when the worker finishes. If extractPOMFromJar returns false, no
   * Maven run starts and nothing is reported here.
   */
  void viewDependencies(String jarName) throws MavenInvocationException, IOException {
    showMavenWindow();
    String pomName = new File(jarName + ".pom").getAbsolutePath();
    if (POMUtil.extractPOMFromJar(jarName, pomName)) {
      final InvocationRequest request = new DefaultInvocationRequest();
      request.setPomFile(new File(pomName));
      request.setGoals(Collections.singletonList("dependency:tree"));
      runMavenThreaded(request, true);
    }
  }

  /**
   * Starts a Maven run through a UIWorker: the Maven window is shown and the wait cursor turned on
   * before the worker starts, and finished() turns the cursor off again.
   */
  void runMavenThreaded(final InvocationRequest invocationRequest, final boolean deletePOM) {
    showMavenWindow();
    app.getMainWindow().showWaitCursor(true);
    UIWorker swingWorker = new UIWorker(new UIWork() {
      public Object construct() {
        // construct catches every Exception from runMaven itself and returns null, so a failed run
        // is reported as an error dialog, passed through invokeNowOrLater, instead of being thrown
        // out of the worker.
        try {
          mavenUtils.runMaven(invocationRequest);
        } catch (final Exception e) {

          SwingUtils.invokeNowOrLater(new Runnable() {
            public void run() {
              DetailMessagePane.showDetailErrorMessage(getFrame(), e.getMessage(),
                  "Error", e);
            }
          });
        }
        return null;
      }


      public void finished() {
        // In this class the only caller, viewDependencies, passes true because its POM is a file
        // it has just extracted.
        if (deletePOM) {
          File pomFile = invocationRequest.getPomFile();
          pomFile.delete();
        }
        app.getMainWindow().showWaitCursor(false);
      }
    });
    swingWorker.start();
  }

  /**
   * Makes the output window keyed by MAVEN visible; called before Maven tasks so their output is
   * on screen.
   */
  private void showMavenWindow() {
    app.getMainWindow().getOutputWindow().setWindowVisible(MAVEN, true);
  }

  /**
   * Opens a multi-select chooser limited to .jar files, starting in the selected cartridge's
   * folder, and returns the chosen absolute paths in selection order. Returns null when the dialog
   * is not approved; installJar treats null as a cancel and does nothing.
   */
  String[] getFilePaths() {
    String carFolder = getActiveCartridgeDir();
    FileSelector chooser = FileSelector.getFileSelector(carFolder);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setMultiSelectionEnabled(true);
    ExtensionFileFilter filter = new ExtensionFileFilter();
    filter.addExtension("jar");
    filter.setDescription("Jar");
    chooser.setFileFilter(filter);

    int resultOfFileLookup = chooser.showOpenDialog(app.getMainWindow().getFrameWindow());
    if (resultOfFileLookup == JFileChooser.APPROVE_OPTION) {
      File[] selectedFiles = chooser.getSelectedFiles();
      String[] paths = new String[selectedFiles.length];
      for (int i = 0; i < selectedFiles.length; i++) {
        File selectedFile = selectedFiles[i];
        paths[i] = selectedFile.getAbsolutePath();
      }
      return paths;
    }
    return null;
  }


  /**
   * Owner component for dialogs raised by the outer class; MavenAddinUI declares its own
   * Frame-typed getFrame, which code inside it uses instead.
   */
  public Component getFrame() {
    return app.getMainWindow().getFrameWindow();
  }

  /**
   * Owns the menu actions and the install, deploy and dependency handlers; as an inner class it
   * reads app and mavenUtils of the enclosing add-in, which initUI creates only after init has set
   * both.
   */
  class MavenAddinUI {
    /**
     * Each action sets its help id and description in an instance initializer block; this one is
     * given an EmptyIcon, while the others in this class pass a null icon.
     */
    ExtendedAction generateAnt = new ExtendedAction("Generate Ant Script", EmptyIcon.DEFAULT, '\0') {
      {
        setHelpId("Generate Ant Script");
        setDescription("Generate ANT build script for the project/cartridge");
      }

      public void actionPerformed(ActionEvent e) {
        generateAntXML();
      }
    };
    ExtendedAction generateMavenDependencies = new ExtendedAction("Generate Maven Dependencies",
        null) {
      {
        setHelpId("Generate Maven Dependencies");
        setDescription("Generate MAVEN Dependencies");
      }

      public void actionPerformed(ActionEvent e) {
        // Writes pom-dependencies.xml from the maven/pom-dependencies.xml template next to the
        // active project or cartridge.
        generateDependencies("maven/pom-dependencies.xml", "pom-dependencies.xml");
      }
    };
    ExtendedAction generateMaven = new ExtendedAction("Generate Maven Script", null) {
      {
        setHelpId("Generate Maven Script");
        setDescription("Generate MAVEN build script for the project/cartridge");
      }

      public void actionPerformed(ActionEvent e) {
        generateMavenXML();
      }
    };
    /**
     * Builds the Tools menu: a separator, the Ant action directly under Tools, then a Maven Tools
     * submenu holding generation and configuration entries and Install, Deploy and Dependencies
     * submenus. Calls with a null action fall between these groups. Install actions pass
     * deploy=false and Deploy actions pass true to the same handlers.
     */
    public void addMenu(IMainWindow mainWindow) {
      String TOOLS_MENU_NAME = "Tools";
      mainWindow.addSeparator(TOOLS_MENU_NAME);

      mainWindow.addMainMenu(generateAnt, TOOLS_MENU_NAME);
      String MAVEN_MENU_NAME = "Maven Tools";
      mainWindow.addMainMenu(generateMaven, TOOLS_MENU_NAME, MAVEN_MENU_NAME);
      mainWindow.addMainMenu(generateMavenDependencies, TOOLS_MENU_NAME, MAVEN_MENU_NAME);

      mainWindow.addMainMenu(null, TOOLS_MENU_NAME, MAVEN_MENU_NAME);

      mainWindow.addMainMenu(new ExtendedAction("Configure Maven", null) {
        {
          setHelpId("Maven Configuration");
          setDescription("Configure Maven");
        }

        public void actionPerformed(ActionEvent e) {
          MavenConfigurationPanel configurationPanel = new MavenConfigurationPanel();
          // The panel edits mavenUtils.config, and the changes are saved only when the
          // dialog returns true.
          configurationPanel.init(mavenUtils.config);
          if (configurationPanel.showDialog(getFrame(), "Configure Maven")) {
            mavenUtils.save();
          }
        }

      }, TOOLS_MENU_NAME, MAVEN_MENU_NAME);

      mainWindow.addMainMenu(null, TOOLS_MENU_NAME, MAVEN_MENU_NAME);
      mainWindow.addMainMenu(new ExtendedAction("Install Cartridge Jar(s)", null) {
        {
          setHelpId("Install Cartridge Jar");
          setDescription("");
        }

        public void actionPerformed(ActionEvent e) {
          // getActiveCartridgeUI may return null after showing its error; installCartridgeJar then
          // returns at once.
          installCartridgeJar(getActiveCartridgeUI(), false);
        }
      }, TOOLS_MENU_NAME, MAVEN_MENU_NAME, INSTALL_MENU);
      mainWindow.addMainMenu(new ExtendedAction("Install Project Jars", null) {
        {
          setHelpId("Install Project Jar");
          setDescription("");
        }

        public void actionPerformed(ActionEvent e) {
          installProjectJar(getActiveProjectUI(), false);
        }
      }, TOOLS_MENU_NAME, MAVEN_MENU_NAME, INSTALL_MENU);
      mainWindow.addMainMenu(new ExtendedAction("Install Jar ...", null) {
        {
          setHelpId("Install Jar");
          setDescription("");
        }

        public void actionPerformed(ActionEvent e) {
          installJar(false);
        }
      }, TOOLS_MENU_NAME, MAVEN_MENU_NAME, INSTALL_MENU);
      mainWindow.addMainMenu(new ExtendedAction("Install Volante Jars", null) {
        {
          setHelpId("Install All");
          setDescription("");
        }

        public void actionPerformed(ActionEvent e) {
          installVolanteJars(false);
        }
      }, TOOLS_MENU_NAME, MAVEN_MENU_NAME, INSTALL_MENU);
      mainWindow.addMainMenu(null, TOOLS_MENU_NAME, MAVEN_MENU_NAME);
      mainWindow.addMainMenu(new ExtendedAction("Deploy Cartridge Jar", null) {
        {
          setHelpId("Deploy Cartridge Jar");
          setDescription("");
        }

        public void actionPerformed(ActionEvent e) {
          installCartridgeJar(getActiveCartridgeUI(), true);
        }
      }, TOOLS_MENU_NAME, MAVEN_MENU_NAME, DEPLOY_MENU);
      mainWindow.addMainMenu(new ExtendedAction("Deploy Jar ...", null) {
        {
          setHelpId("Deploy Jar");
          setDescription("");
        }

        public void actionPerformed(ActionEvent e) {
          installJar(true);
        }
      }, TOOLS_MENU_NAME, MAVEN_MENU_NAME, DEPLOY_MENU);
      mainWindow.addMainMenu(new ExtendedAction("Deploy Volante Jars", null) {
        {
          setHelpId("Deploy All");
          setDescription("");
        }

        public void actionPerformed(ActionEvent e) {
          installVolanteJars(true);
        }
      }, TOOLS_MENU_NAME, MAVEN_MENU_NAME, DEPLOY_MENU);
      mainWindow.addMainMenu(null, TOOLS_MENU_NAME, MAVEN_MENU_NAME);
      mainWindow.addMainMenu(new ExtendedAction("Cartridge Dependencies", null) {
        {
          setHelpId("Cartridge Dependencies");
          setDescription("Cartridge Dependencies");
        }

        public void actionPerformed(ActionEvent e) {
          viewCartridgeDependencies();
        }
      }, TOOLS_MENU_NAME, MAVEN_MENU_NAME, DEPENDENCIES_MENU);
    }

    /**
     * Shows the dependency tree of the active cartridge's generated Java/EJB jar. With no
     * generated jar it shows a message and returns; any exception from extracting the POM or
     * starting Maven is shown in an error dialog.
     */
    private void viewCartridgeDependencies() {
      Cartridge cart = getActiveCartridgeUI();
      if (cart == null) return;
      CartridgeInfo info = cart.getCartridgeInfo();

      String[] jars = ModuleInfo.toStringArray(info.getGeneratedAssemblies(JAVA_EJB));
      try {
        if (jars.length < 1) {
          DetailMessagePane.showDetailErrorMessage(getFrame(), "You need to build the cartridge for viewing dependencies");
          return;
        }
        // Only the first jar is inspected: with a.jar and b.jar listed, only a.jar's POM is
        // extracted.
        viewDependencies(jars[0]);
      } catch (Exception e1) {
        DetailMessagePane.showDetailErrorMessage(getFrame(), e1.getMessage(), "Error", e1);
      }
    }


    /**
     * Installs the jar list loaded by MavenUtils as a task owned by the explorer window; deploy is
     * forwarded unchanged from the menu action that was chosen.
     */
    private void installVolanteJars(final boolean deploy) {
      app.getMainWindow().getOutputWindow().setWindowVisible(MAVEN, true);

      SimpleTaskExecutor taskExecutor =
          new SimpleTaskExecutor((JComponent) app.getMainWindow().getExplorerWindow(),
              new AbstractTask(){
                public Object run() throws Exception {
                  mavenUtils.install(mavenUtils.loadVolanteJars(), deploy, true);
                  return null;
                }
            });
      taskExecutor.run();
    }

    /**
     * Asks for jar files and, only if the chooser was approved, shows the Maven window and
     * installs the chosen paths as a task. Exceptions from choosing files or starting the task are
     * printed to standard error, not shown in a dialog.
     */
    private void installJar(final boolean deploy) {
      try {
        final String[] filePaths = getFilePaths();
        if (filePaths != null) {
          app.getMainWindow().getOutputWindow().setWindowVisible(MAVEN, true);
          SimpleTaskExecutor taskExecutor =
              new SimpleTaskExecutor((JComponent) app.getMainWindow().getExplorerWindow(),
                  new AbstractTask(){
                    public Object run() throws Exception {
                      mavenUtils.install(Arrays.asList(filePaths), deploy, true);
                      return null;
                    }
                  });
          taskExecutor.run();
        }
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }

    /**
     * A null cartridge means getActiveCartridgeUI has already reported the error, so no task is
     * started.
     */
    private void installCartridgeJar(final Cartridge cart, final boolean deploy) {
      if (cart == null) return;
      showMavenWindow();

      SimpleTaskExecutor taskExecutor =
          new SimpleTaskExecutor((JComponent) app.getMainWindow().getExplorerWindow(),
              new AbstractTask(){
                public Object run() throws Exception {
                  mavenUtils.installCartridgeJar(cart, deploy);
                  return null;
                }
              });
      taskExecutor.run();
    }

    /**
     * A null project means getActiveProjectUI has already reported the error, so no task is
     * started.
     */
    private void installProjectJar(final VolanteProject volanteProject, final boolean deploy) {
      if (volanteProject == null) return;
      showMavenWindow();

      SimpleTaskExecutor taskExecutor =
          new SimpleTaskExecutor((JComponent) app.getMainWindow().getExplorerWindow(),
              new AbstractTask(){
                public Object run() throws Exception {
                  mavenUtils.installProjectJar(volanteProject, deploy);
                  return null;
                }
              });
      taskExecutor.run();
    }

    /**
     * Frame-typed dialog owner for code in this inner class; inside MavenAddinUI it hides the
     * outer getFrame.
     */
    private Frame getFrame() {
      return app.getMainWindow().getFrameWindow();
    }


  }

  /**
   * Writes build.xml from the ant/build.xml template beside the active project or cartridge.
   */
  private void generateAntXML() {
    generateBuildXML("ant/build.xml", "build.xml");
  }

  /**
   * Writes pom.xml from the maven/pom.xml template beside the active project or cartridge.
   */
  private void generateMavenXML() {
    generateBuildXML("maven/pom.xml", "pom.xml");

  }


  /**
   * Writes a dependency file from a template beside the active project, or the active cartridge
   * when no project is active. After the naming properties it reads build information, stops with
   * a message when nothing has been generated, asks before overwriting, then adds GENERATED_JARS,
   * DEPENDENT_JARS and ALL_JARS as arrays for the template.
   */
  private void generateDependencies(String configPath, String outputFileName) {
    // The template is resolved under the designer configuration folder from HomeUtils, not under
    // the entity's folder.
    SafeFile build = new SafeFile(HomeUtils.getConfig("designer"), IOUtil.fixPath(configPath));
    Object activeProject = ComposerUtils.getActiveProject(app);
    if (activeProject == null) {
      activeProject = ComposerUtils.getActiveCartridge(app);
    }
    if (activeProject == null) return;

    // The output goes to the entity file's parent folder: an entity file /w/p/x.prj gives parent
    // /w/p and output /w/p/pom-dependencies.xml.
    String fileName = ((TopLevelEntityExt) activeProject).getFileName();
    String simpleFileName = IOUtil.getFileName(fileName);
    String parent = new File(fileName).getParent();
    File outputFile = new File(parent, outputFileName);

    Properties properties = new Properties();
    properties.setProperty("DESIGNER_HOME", DesignerApp.getDesignerHome());
    // Both home keys get the same designer home value.
    properties.setProperty("VOLANTE_HOME", DesignerApp.getDesignerHome());
    String version = getVolanteVersion();
    properties.setProperty("VOLANTE_VERSION", version);
    properties.setProperty("ENTITY_NAME", ((TopLevelEntityExt) activeProject).getName());
    properties.setProperty("ENTITY_FILE_NAME", simpleFileName);
    properties.setProperty("ENTITY_PATH", fileName);

    // A project gets PROJECT_* keys and anything else CARTRIDGE_* keys with the same three values,
    // alongside the ENTITY_* keys set for both.
    if (activeProject instanceof VolanteProject) {
      properties.setProperty("PROJECT_NAME", ((TopLevelEntityExt) activeProject).getName());
      properties.setProperty("PROJECT_FILE_NAME", simpleFileName);
      properties.setProperty("PROJECT_PATH", fileName);
    } else {
      properties.setProperty("CARTRIDGE_NAME", ((TopLevelEntityExt) activeProject).getName());
      properties.setProperty("CARTRIDGE_FILE_NAME", simpleFileName);
      properties.setProperty("CARTRIDGE_PATH", fileName);
    }
    IOutputTab outputTab = app.getMainWindow().getOutputTab();
    CodeGenerationUtil codeGenerationUtil = new CodeGenerationUtil(app);
    codeGenerationUtil.readBuildInfo((TopLevelEntity) activeProject, JAVA_EJB);
    GenerationInfo projectInfo = ((TopLevelEntityExt) activeProject).getEntityInfo();
    final ModuleInfo[] allGeneratedAssemblies = projectInfo.getAllGeneratedAssemblies(
        JAVA_EJB, (TopLevelEntity) activeProject);
    // With no generated assemblies nothing is written and no overwrite prompt appears, because
    // this check comes before the existence test.
    if (allGeneratedAssemblies.length == 0) {
      JOptionPane.showMessageDialog(getFrame(), "You need to build the project/cartridge to get the dependencies");
      return;
    }
    if (outputFile.exists()) {
      // Any answer other than Yes, including closing the dialog, leaves the existing file
      // untouched.
      if (JOptionPane.showConfirmDialog(getFrame(), outputFileName + " already exists in " +
          parent + " folder.\n Would you like to overwrite?",
          "Overwrite?", JOptionPane.YES_OPTION) != JOptionPane.YES_OPTION) {
        return;
      }
    }
    // put is used because the values are arrays, while setProperty accepts only strings.
    properties.put("GENERATED_JARS", allGeneratedAssemblies);

    ModuleInfo[] dependencies = projectInfo.getAllDependenciesByCategory(
        (TopLevelEntity) activeProject, JAVA_EJB, "DEPENDENCY");
    ModuleInfo[] externalDependencies = projectInfo.getAllDependenciesByCategory(
        (TopLevelEntity) activeProject, JAVA_EJB,
        "EXTERNAL_DEPENDENCY");
    // Merging into a Set keeps one entry, by equals, for a module found in both categories;
    // DEPENDENCY modules are added before EXTERNAL_DEPENDENCY ones.
    Set toRet = new SequencedHashSet();
    toRet.addAll(Arrays.asList(dependencies));
    toRet.addAll(Arrays.asList(externalDependencies));
    ModuleInfo[] depends = (ModuleInfo[]) toRet.toArray(new ModuleInfo[toRet.size()]);
    properties.put("DEPENDENT_JARS", depends);

    Object allJars = ArrayUtils.add(allGeneratedAssemblies, depends);

    properties.put("ALL_JARS", allJars);
    // Template or write failures are printed to the output tab's error writer, and the status text
    // is set only after applyTemplate returns normally.
    try {
      TemplateUtil.applyTemplate(build.getAbsolutePath(), outputFile.getAbsolutePath(),
          properties);
      app.getMainWindow().setStatusText("Generated file " + outputFile.getAbsolutePath());
    } catch (Exception e) {
      e.printStackTrace(outputTab.getErrorWriter());
    }
  }

  /**
   * Appends -SNAPSHOT when the designer reports a snapshot build, so a version v becomes
   * v-SNAPSHOT; otherwise the version is returned unchanged.
   */
  private String getVolanteVersion() {
    String version = DesignerApp.getVersion();
    if (DesignerApp.isSnapshot()) {
      version += "-SNAPSHOT";
    }
    return version;
  }


  /**
   * Uses the same entity lookup and naming properties as generateDependencies, but the overwrite
   * prompt comes before any properties are built, and no build info or jar lists are added; shared
   * by the Ant and Maven script actions.
   */
  private void generateBuildXML(String configPath, String outputFileName) {
    SafeFile build = new SafeFile(HomeUtils.getConfig("designer"), IOUtil.fixPath(configPath));
    Object activeProject = ComposerUtils.getActiveProject(app);
    if (activeProject == null) {
      activeProject = ComposerUtils.getActiveCartridge(app);
    }
    if (activeProject == null) return;

    String fileName = ((TopLevelEntityExt) activeProject).getFileName();
    String simpleFileName = IOUtil.getFileName(fileName);
    String parent = new File(fileName).getParent();
    File outputFile = new File(parent, outputFileName);
    // Declining leaves the existing file in place and writes nothing.
    if (outputFile.exists()) {
      if (JOptionPane.showConfirmDialog(getFrame(), outputFileName + " already exists in " +
          parent + " folder.\n Would you like to overwrite?",
          "Overwrite?", JOptionPane.YES_OPTION) != JOptionPane.YES_OPTION) {
        return;
      }
    }
    Properties properties = new Properties();
    properties.setProperty("DESIGNER_HOME", DesignerApp.getDesignerHome());
    properties.setProperty("VOLANTE_HOME", DesignerApp.getDesignerHome());
    String version = getVolanteVersion();
    properties.setProperty("VOLANTE_VERSION", version);
    properties.setProperty("ENTITY_NAME", ((TopLevelEntityExt) activeProject).getName());
    properties.setProperty("ENTITY_FILE_NAME", simpleFileName);
    properties.setProperty("ENTITY_PATH", fileName);

    if (activeProject instanceof VolanteProject) {
      properties.setProperty("PROJECT_NAME", ((TopLevelEntityExt) activeProject).getName());
      properties.setProperty("PROJECT_FILE_NAME", simpleFileName);
      properties.setProperty("PROJECT_PATH", fileName);
    } else {
      properties.setProperty("CARTRIDGE_NAME", ((TopLevelEntityExt) activeProject).getName());
      properties.setProperty("CARTRIDGE_FILE_NAME", simpleFileName);
      properties.setProperty("CARTRIDGE_PATH", fileName);
    }

    // Failures from the template are printed to this tab's error writer rather than shown in a
    // dialog.
    IOutputTab outputTab = app.getMainWindow().getOutputTab();
    try {
      TemplateUtil.applyTemplate(build.getAbsolutePath(), outputFile.getAbsolutePath(), properties);
      app.getMainWindow().setStatusText("Generated file " + outputFile.getAbsolutePath());
    } catch (Exception e) {
      e.printStackTrace(outputTab.getErrorWriter());
    }
  }
}
