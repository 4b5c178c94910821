/*
 * Runs a standalone desktop simulator for Java message flows. On the Swing event thread, main sets
 * up the home and temp directories and logging, then builds the app. The app loads the user's
 * configuration and simulator settings, creates the frame and, if a directory was given, deploys
 * it. The app is also the jar source for deployment: it splits a directory's jar files into module
 * jars, found by ServerManager, and every other jar. The nested simulator subclass builds a frame
 * that takes a flow's input fields from the input data object of that flow, looked up through the
 * simulator's Java helper.
 */
package com.cyrilin.designer.simulator.java.standalone;

import com.tplus.transform.runtime.DataObject;
import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.Theme;
import com.tplus.transform.util.ApplicationUtils;
import com.tplus.transform.util.ConfigurationUtil;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.LoggingUtil;
import com.tplus.transform.util.io.FileUtil;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.cyrilin.designer.simulator.InputPanel;
import com.cyrilin.designer.simulator.SimulatorFrame;
import com.cyrilin.designer.simulator.java.JavaSimulatorImpl;
import com.cyrilin.designer.simulator.java.JavaSimulatorSource;
import com.cyrilin.designer.simulator.java.ServerManager;
import com.cyrilin.designer.simulator.java.SimulatorJavaHelper;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class JavaSimulatorApp implements JavaSimulatorSource {
    static Log log = LogFactory.getLog("com.tplus.transform.design.ui");

    SimulatorStandAloneImpl simulator;
    IConfiguration config;
    /**
     * Directory to deploy; while it is null, run deploys nothing and both jar lists come back
     * empty.
     */
    String dir;
    
    private static final String COMPANY_NAME = "volante";
    private static final String APP_NAME = "designer";

    /**
     * The simulator settings are read before the frame is built. The frame is then set to end the
     * JVM when it is closed.
     */
    JavaSimulatorApp(String dir) throws Exception {
        this.dir = dir;
        this.simulator = new SimulatorStandAloneImpl();
        config = ConfigurationUtil.createUserConfig(COMPANY_NAME, APP_NAME, new File(HomeUtils.getUserConfig(APP_NAME), "designer.cfg").getPath());
        String configFile = new File(new File(HomeUtils.getUserConfig(APP_NAME), "simulator"), "simulator.xml").getPath();
        simulator.readSimulatorConfig(configFile, config);
        simulator.initializeFrame();
        simulator.getSimulatorFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    void setApplicationDirectory(String dir) {
        this.dir = dir;
    }
    
    /**
     * Passes this app to deploy as the source of the jar lists; with no directory set, this does
     * nothing.
     */
    void run() throws Exception {
        if (dir != null) {
            simulator.deploy(this);
        }
    }
    
    /**
     * Returns module jars as a String array; toArray into a typed array throws ArrayStoreException
     * if a list element is not a String.
     */
    public String[] getModuleJarFiles() {
        String[] moduleFiles;
        if (dir != null) {
            List jars = ServerManager.getAllTplusJars(dir);
            moduleFiles = new String[jars.size()];
            moduleFiles = (String[])jars.toArray(moduleFiles);
        } else {
            moduleFiles = new String[] {};
        }
        return moduleFiles;
    }
    
    /**
     * Returns every jar under the directory minus the module jars. For example, a.jar and b.jar
     * where only a.jar is a module jar gives just b.jar. removeAll matches by equals, so both
     * lists must give paths in the same form.
     */
    public String[] getAdditionalJarFiles() {
        String[] additionalJarFiles;
        if (dir != null) {
            List allJars = IOUtil.getAllFiles(dir, false, "jar");
            List jars = ServerManager.getAllTplusJars(dir);
            allJars.removeAll(jars);
            additionalJarFiles = (String[])allJars.toArray(new String[allJars.size()]);
        } else {
            additionalJarFiles = new String[] {};
        }
        return additionalJarFiles;
    }
    
    
    /**
     * Always null here.
     */
    public String getLocation() {
        return null;
    }

    class SimulatorStandAloneImpl extends JavaSimulatorImpl {
        
        protected SimulatorFrame createFrame() {
            return new SimulatorStandAloneFrame(null, appConfigFile, JavaSimulatorApp.this, this) {
                public String getPlatformName() {
                    return "Java";
                }
                
                // Adds one non-optional InputInfo per field of the flow's input data object, in
                // field order. On a lookup or remote failure the stack trace is printed and infos
                // keeps whatever was already added.
                protected void getMessageFlowParamInfo(String selName, List infos) {
                    try {
                        MessageFlow messageFlow = lookupMessageFlow(selName);
                        DataObject inputDataObject = messageFlow.createInputDataObject();
                        for (int i=0; i < inputDataObject.getFieldCount(); i++) {
                            String name = inputDataObject.getFieldName(i);
                            String type = inputDataObject.getFieldType(i);
                            infos.add(new InputPanel.InputInfo(name, type,     false));
                        }
                    } catch (NamingException e) {
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                
                
                // Goes through the outer app's simulator, so the lookup uses whatever that
                // simulator's helper has deployed.
                public MessageFlow lookupMessageFlow(String name) throws NamingException {
                     SimulatorJavaHelper helper = JavaSimulatorApp.this.simulator.getSimulatorJavaHelper();
                    return helper.lookupMessageFlow(name);
                }
            };
        }
    }
    
    /**
     * Uses log.xml in the home's config folder; with no home directory, null is passed to
     * LoggingUtil.
     */
    static void enableLogging() {
        // Find out the log file.
        String configFile = null;
        String homeDir = HomeUtils.getUserHome(APP_NAME);
        if (homeDir != null) {
            File cfgFile = new File(new File(homeDir, "config"), "log.xml");
            configFile = cfgFile.getPath();
        }
        LoggingUtil.enableLogging(configFile);
    }
    public static void main(final String[] args) throws Exception {
        Theme.initLookAndFeel();
        // The first argument, if any, is the directory to deploy; any further arguments are
        // ignored.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                String dir = null;
                if (args.length > 0) {
                    dir = args[0];
                }
                
                // Homes are set first because the temp directory and log config below are found
                // through getUserHome.
                HomeUtils.setHomes(APP_NAME);
                
                // Set a temp directory.
                File temp = new File (HomeUtils.getUserHome(APP_NAME), IOUtil.fixPath("temp/work"));
                FileUtil.mkdirs(temp);
                ApplicationUtils.setTempDirectory(temp.getAbsolutePath());
                // Enable logging.
                enableLogging();
                log.info("Starting simulator");
                // Any failure while building the app or deploying is shown in an error dialog
                // rather than ending the program.
                try {
                    JavaSimulatorApp app = new JavaSimulatorApp(dir);
                    app.run();
                } catch (Exception e) {
                    DetailMessagePane.showDetailErrorMessage(null, e.getMessage(), e);        
                }
            }
        });
    }
}
