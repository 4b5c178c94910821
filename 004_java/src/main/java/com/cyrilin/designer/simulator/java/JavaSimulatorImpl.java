/*
 * Base Java simulator that reads its settings, starts external helper programs and a server
 * through a ServerManager, and deploys module JARs into it. readSimulatorConfig must run before
 * deploying because it sets the default resource, server port, data-source file and launcher list.
 * deploy stops the frame's current task and launches through launchApplication, which starts the
 * external programs once per JVM and then the server manager. On success deploy initializes the
 * frame and records the source location on the Swing thread. A resource mapping keyed by
 * data-source name points transformdb at the current default resource.
 */
package com.cyrilin.designer.simulator.java;

import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.MessageStatusWindow;
import com.tplus.transform.swing.MessageStatusWindowNoOp;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.ISection;
import com.tplus.transform.util.Launcher;
import com.tplus.transform.util.SequencedHashMap;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.tplus.transform.util.sql.connection.ConnectionInfo;
import com.tplus.transform.util.sql.connection.ConnectionInfoList;
import com.tplus.transform.util.xml.XMLUtils;
import com.cyrilin.designer.simulator.AbstractSimulator;
import com.cyrilin.designer.simulator.DeployedApplication;
import com.cyrilin.designer.simulator.SimulatorSource;
import com.cyrilin.designer.simulator.java.simpleserver.SimpleServerManager;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class JavaSimulatorImpl extends AbstractSimulator implements JavaSimulator {
    /**
     * Shared by every LogStream, which writes launcher output through it.
     */
    protected static Log log = LogFactory.getLog("com.cyrilin.designer.simulator"); 

    public static final String SIMULATOR_SECTION = "Simulator";
    public static final String DEFAULT_RESOURCE = "DefaultResource";
    
    /**
     * Created lazily by getMessageWindow; only a no-op window is ever assigned here.
     */
    private MessageStatusWindow messageWindow;

    /**
     * Set by readSimulatorConfig from the server element's datasources attribute; null until then.
     */
    String dataSourcesFile = null;
    /**
     * Launcher objects built from the launch elements of the simulator XML and run by
     * launchExternalApplications.
     */
    List launchers = new ArrayList();
    /**
     * Last deployed source, reused by redeploy; null before the first deploy.
     */
    JavaSimulatorSource source;
    public static final String SERVER_TAG = "server";
    public static final String PORT_ATTRIB = "port";
    public static final String DATA_SOURCES_ATTRIB = "datasources";

    /**
     * Receives this simulator so it can reach the root frame and message window through it.
     */
    ServerManager serverManager = new SimpleServerManager(this);

    /**
     * Maps data-source names to server resources in insertion order; it always holds a transformdb
     * entry after construction.
     */
    Map resourceMapping = new SequencedHashMap();

    DeployedApplication application;

    public static final String SIMULATORDB = "simulatordb";
    /**
     * Static, so the default is shared by all instances in the JVM and the frame can read it
     * without an instance.
     */
    private static String defaultResourceName = SIMULATORDB;


    /**
     * Seeds transformdb with the current static default and creates the message window up front.
     */
    public JavaSimulatorImpl()
    {
        updateResourceMapping();
        getMessageWindow();
    }

    private void updateResourceMapping() {
        // put replaces any earlier value, so repeated calls keep a single transformdb entry
        // pointing at the latest default.
        resourceMapping.put("transformdb", defaultResourceName);
    }

    static public String getDefaultResourceName() {
        return defaultResourceName;
    }

    /**
     * Updates the static default, writes it under DEFAULT_RESOURCE in the Simulator section of
     * appConfigFile, then refreshes the mapping. appConfigFile must be non-null when this is
     * called.
     */
    public void setDefaultResourceName(String defaultResourceName) {
        this.defaultResourceName = defaultResourceName;
        ISection simulatorSec = appConfigFile.getSection(SIMULATOR_SECTION);
        simulatorSec.addKeyValue(DEFAULT_RESOURCE, defaultResourceName);
        updateResourceMapping();
    }

    public Map getResourceMapping() {
        return resourceMapping;
    }

    MessageStatusWindow getMessageWindow() {
        if (messageWindow == null) {
            messageWindow = new MessageStatusWindowNoOp();
        }
        return messageWindow;
    }

    protected void shutDownSimulator() {
        SimulatorJavaHelper helper = getSimulatorJavaHelper();
        serverManager.shutDownApplication(helper.getApplicationName());
    }

    /** Returns true if simulator supports debugging. */
    public boolean supportsDebugging() {
        return true;
    }

    public String getDataSourceFileName() {
        return dataSourcesFile;
    }

    public SimulatorJavaHelper getSimulatorJavaHelper() {
        // Fetched from the server manager on every call, not cached here.
        return serverManager.getSimulatorJavaHelper(this);
    }

    /**
     * Reads the data-source file on each call and returns the location property of each connection
     * that has one. Any failure is swallowed and returns the locations gathered so far, possibly
     * none. For example, connections A (location=jdbc/x) and B (no location) give [jdbc/x].
     */
    public Collection getServerResources() {
        List locations = new ArrayList();
        try {
            ConnectionInfoList connectionInfoList = ConnectionInfoList.read(dataSourcesFile);
            String[] names = connectionInfoList.getConnectionNames();
            for (int i = 0; i < names.length; i++) {
                ConnectionInfo info = connectionInfoList.getConnectionInfo(names[i]);
                String location = info.getProperty("location");
                if (location != null)
                    locations.add(location);
            }

            return locations;
        } catch (Exception e) {
            // ignore and return the locations collected so far
        }
        return locations;
    }
    
    /**
     * source must be non-null, which means deploy has already run at least once.
     */
    public void redeploy() {
       deploy(source);
    }

    /**
     * The cast requires a JavaSimulatorSource. Returns false without touching the frame when
     * launching fails. Otherwise it runs frame initialization and postDeploy synchronously on the
     * Swing thread, then returns true.
     */
    public boolean deploy(SimulatorSource newSource) {

        if(simulatorFrame!=null){
            simulatorFrame.stopCurentTask();
        }
        // Stored before launching, so redeploy reuses this source even if the launch fails.
        source = (JavaSimulatorSource) newSource;
        
        String jars[] = source.getModuleJarFiles();
        String additionalJarFiles[] = source.getAdditionalJarFiles();
        if (!launchApplication(jars, additionalJarFiles))
            return (false);

        // invokeAndWait blocks until the UI work is done, so the frame is initialized by the time
        // deploy returns.
        SwingUtils.invokeAndWait(new Runnable() {

            public void run() {

                    initializeFrame();
                // store the latest deployment here
                postDeploy(source.getLocation());
            }

        });
        return (true);
    }

    public boolean isDeployed() {
        return serverManager.isDeployed();
    }

    public DeployedApplication getDeployedApplication() {
        return application;
    }

    /**
     * Static, so external programs are started at most once per JVM across all instances; it is
     * set even when some launches failed.
     */
    private static boolean externalAppLaunched = false;

    /**
     * Wraps each launcher's output and error streams in LogStreams, so each line is logged at info
     * or error level and tagged with the launcher name. A launcher that throws is logged, and the
     * remaining ones still run.
     */
    void launchExternalApplications() {
        if (!externalAppLaunched) {
            log.info("Launching external apps (Simulator)");
            for (int i = 0; i < launchers.size(); i++) {
                Launcher launcher = (Launcher) launchers.get(i);
                log.debug("Launching " + launcher.getCommandLine());
                // type 0 logs as info, type 1 logs as error
                launcher.setOutputStream(new PrintStream(new LogStream(0, launcher.getName())));
                launcher.setErrorStream(new PrintStream(new LogStream(1, launcher.getName())));
                try {
                    launcher.launch();
                } catch (Exception e) {
                    log.error("Error launching " + launcher.getCommandLine());
                    log.debug("Stack Trace:", e);
                }
            }
            externalAppLaunched = true;
            Thread.yield();
        }
    }

    /**
     * Shows the message window, and starts external programs only when the server manager reports
     * nothing deployed. It then hands the JARs to the server manager, and records a new
     * JavaDeployedApplication whether or not the manager reports success.
     */
    boolean launchApplication(String moduleJars[], String dependentJars[]) {
        getMessageWindow().display();
        try {
            if (!serverManager.isDeployed()) {
                getMessageWindow().setMessageText("Launching external applications ...");
                launchExternalApplications(); // launch external applications
                getMessageWindow().setMessageText("Launching Volante Server ...");
            }
        } catch (Exception e) {
            // Only failures in the external launch step reach here, since
            // launchExternalApplications catches each launcher's exceptions itself.
            DetailMessagePane.showDetailErrorMessage(getRootFrame(), "Error launching Volante server.\n"
                    + e.getMessage(), "Simulator Error", e);
            log.debug("Simulator server launch error ", e);
            return (false);
        }

        boolean launched = serverManager.launchApplication(moduleJars, dependentJars);
        application = new JavaDeployedApplication(this);
        return (launched);
    }


    /**
     * Runs the super call first, then restores the default resource, falling back to simulatordb.
     * Next it reads the port and data-source path from the server element, and turns each launch
     * element into a Launcher appended to launchers. A missing or non-numeric port attribute makes
     * parseInt throw NumberFormatException, and calling this twice appends the launchers again.
     */
    public void readSimulatorConfig(String simulatorXMLFile, IConfiguration appConfigFile) throws Exception {

        super.readSimulatorConfig(simulatorXMLFile, appConfigFile);

        ISection simulatorSec = appConfigFile.getSection(SIMULATOR_SECTION);
        setDefaultResourceName(simulatorSec.getKeyValue(DEFAULT_RESOURCE, SIMULATORDB));

        Document doc = XMLUtils.createDocument(simulatorXMLFile);
        Element rootElement = doc.getDocumentElement();
        Element serverElm = XMLUtils.getSingleChildElement(rootElement, SERVER_TAG);
        String portStr = serverElm.getAttribute(PORT_ATTRIB);
        int serverPort = Integer.parseInt(portStr);
        serverManager.setServerPort(serverPort);
        dataSourcesFile = serverElm.getAttribute(DATA_SOURCES_ATTRIB);
        // Replaces system property references in the path before it is stored.
        dataSourcesFile = StringUtils.replaceSystemPropertyInString(dataSourcesFile);
        NodeList launchList = XMLUtils.getChildElementsByTagName(rootElement, "launch");
        for (int i = 0; i < launchList.getLength(); i++) {
            Element launchElm = (Element) launchList.item(i);
            Launcher launcher = new Launcher();
            launcher.read(launchElm);
            launchers.add(launcher);
        }
    }

    /**
     * Buffers bytes into a line and logs each completed line through the shared log. Type 0 logs
     * at info and type 1 at error; lines of any other type are dropped when flushed.
     */
    public static class LogStream extends OutputStream {

        int type ;
        String component;
        StringBuffer text = new StringBuffer();

        LogStream(int type, String component) {
            this.type = type;
            this.component = component;
        }

        /**
         * Each byte becomes one char, so only single-byte text comes out as written. A newline
         * triggers flush and is not itself logged; for example, writing "ok\n" for component "db"
         * logs "[db]ok".
         */
        public void write(int b) throws IOException {
            if (b == '\n')
                flush();
            else
                text.append((char) b);
        }

        /**
         * An empty buffer logs nothing, so blank lines and repeated flushes are silent; the buffer
         * is cleared after each logged line.
         */
        public void flush() {
            if (text.length() > 0) {
                if (type == 0) {
                    log.info("[" + component + "]" + text);
                }

                if (type == 1) {
                    log.error("[" + component + "]" + text);
                }

                text.setLength(0);
            }
        }
    }

    /**
     * Location of the last deployed source, or null before any deploy.
     */
    public String getSourceName() {
        if (source != null)
        return source.getLocation();
        else
            return null;
    }

}
