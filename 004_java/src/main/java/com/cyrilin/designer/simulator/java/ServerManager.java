/*
 * Base for server managers that run simulator applications, plus static helpers that build runtime
 * classpaths and find marked runtime JARs. Relative library names resolve under lib/runtime in the
 * designer home, or lib/runtime/deploy for deployment, and the classpath joins them with the
 * platform path separator. getAllTplusJars scans a folder and keeps the JARs that contain the
 * META-INF entry named by TPLUS_RUNTIME_FILE. Subclasses implement launching, shutdown, deployment
 * state, port setting and helper creation, and reach the owning simulator's frame and message
 * window through the protected accessors.
 */
package com.cyrilin.designer.simulator.java;

import com.tplus.transform.swing.MessageStatusWindow;
import com.tplus.transform.util.HomeUtils;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class ServerManager {

    protected JavaSimulatorImpl javaSimulator;
    

    protected ServerManager(JavaSimulatorImpl javaSimulator) {
        super();
        this.javaSimulator = javaSimulator;
    }

    public static String prepareClassPathString() {
        return prepareClassPathString(runTimelibraries);
    }

    /**
     * Keeps the collection's iteration order. For example, ["a.jar", "/x/b.jar"] gives
     * <home>/lib/runtime/a.jar:/x/b.jar on Unix.
     */
    protected static String prepareClassPathString(Collection libs) {
        // add the classpath for the server
        StringBuffer classpath = new StringBuffer();
        for (Iterator it = libs.iterator(); it.hasNext();) {
            String lib = (String) it.next();

            lib = getAbsoluteLibName(lib);

            // add the path separator
            if (classpath.length() > 0)
                classpath.append(File.pathSeparatorChar);

            // add the library
            classpath.append(lib);

        }
        return classpath.toString();
    }

    /**
     * Returns a new array of the same length; absolute names pass through unchanged.
     */
    public static String[] getAbsoluteLibNames(String[] libs) {
        String[] absoluteLibs = new String[libs.length];
        for (int i = 0; i < libs.length; i++) {
            String lib = libs[i];
            absoluteLibs[i] = getAbsoluteLibName(lib);
        }
        return absoluteLibs;
    }

    static String getAbsoluteLibName(String lib) {
        if (!(new File(lib).isAbsolute())) {
            File libDir = getRuntimeLibDir();
            lib = new File(libDir, lib).getPath();
        }
        return lib;
    }

    public static File getRuntimeLibDir() {
        String homeDir = HomeUtils.getHome("designer");
        return new File(new File(homeDir, "lib"), "runtime");
    }

    public static String getAbsoluteLibNameForDeployment(String lib) {
        if (!(new File(lib).isAbsolute())) {
            String homeDir = HomeUtils.getHome("designer");
            File libDir = new File(new File(new File(homeDir, "lib"), "runtime"), "deploy");
            lib = new File(libDir, lib).getPath();
        }
        return lib;
    }

    /**
     * A HashSet, so the classpath built from it has no fixed order.
     */
    private static final Set runTimelibraries = new HashSet(Arrays.asList(
            new String[]{"volantert.jar", "transformrt.jar", "triggers.jar"}));

    public static List getAllTplusJars(String dir) {
        return getAllTplusJars(dir, new HashSet());
    }

    /**
     * excludejars is matched against absolute paths, so only absolute entries can exclude
     * anything. A missing or unreadable directory yields an empty list.
     */
    public static List getAllTplusJars(String dir, Set excludejars) {
        List allJars = new ArrayList();
        File[] otherFiles = new File(dir).listFiles();
        if (otherFiles != null) {

            for (int i = 0; i < otherFiles.length; i++) {
                File otherFile = otherFiles[i];
                String otherJarName = otherFile.getAbsolutePath();
                if (otherJarName.endsWith(".jar") && !excludejars.contains(otherJarName)
                        && isTPlusJarFile(otherFile)) {
                    allJars.add(otherJarName);
                }

            }

            return allJars;
        } else {
            return allJars;
        }
    }

    /**
     * Builds a jar: URL to the marker entry and treats a successful open as a match; any
     * IOException or other failure returns false. For example, /lib/a.jar becomes
     * jar:file:/lib/a.jar!/META-INF/tplus-jar.xml.
     */
    static boolean isTPlusJarFile(File file) {

        // check if the file is T+ JAR
        try {
            URL otherFileURL = file.toURL();
            String urlName = otherFileURL.toString();
            urlName = "jar:" + urlName;
            urlName = urlName + "!/META-INF/" + TPLUS_RUNTIME_FILE;
            URL url = new URL(urlName);
            URLConnection jarConnection = null;
            InputStream is = null;
            try {
                jarConnection = url.openConnection();
                if (jarConnection == null)
                    return (false);
                // Uncached, so closing the stream also closes the jar.
                jarConnection.setUseCaches(false);
                jarConnection.connect();
                is = jarConnection.getInputStream();
                is.close();
                if (is != null)
                    return (true);
                else
                    return (false);
            } catch (IOException ioEx) {
                // can't access the jar
            }

        } catch (Exception ex) {
            // unknown error
        }
        return (false);

    }

    protected Frame getRootFrame() {
        return javaSimulator.getRootFrame();
    }

    protected MessageStatusWindow getMessageWindow() {
        return javaSimulator.getMessageWindow();
    }

    /**
     * Static counter shared by all managers; synthesizeAppName pre-increments it, so names run
     * SimulatorApp1, SimulatorApp2, and so on for the life of the JVM.
     */
    static int APP_INDEX = 0;
    public static final String TPLUS_RUNTIME_FILE = "tplus-jar.xml";

    protected static String synthesizeAppName() {
        return "SimulatorApp" + (++APP_INDEX);
    }

    /**
     * JavaSimulatorImpl records a deployed application whatever this returns, and passes the
     * result on as deploy's outcome.
     */
    public abstract boolean launchApplication(String[] moduleJars, String[] dependentJars);

    public abstract void shutDownServer();

    public abstract void shutDownApplication(String applicationName);

    public abstract boolean isDeployed();
    
    public abstract void setServerPort(int port);

    public abstract SimulatorJavaHelper getSimulatorJavaHelper(JavaSimulatorImpl javaSimulatorImpl);
}
