/*
 * Drives simulator deployment through one process-wide SimpleServerFactory. launchApplication
 * calls deployCartridge, which builds a SimpleServerInfo and deploys it under an app name fixed at
 * construction. That info holds the runtime libraries, the dependent jars, a fixed RMI client, the
 * module jars, the jars in the modules' lib folder, the simulator's resource mapping and its
 * data-sources file. Errors are shown in a dialog and reported as false rather than thrown. Server
 * shutdown and per-app undeploy delegate to the same factory.
 */
package com.cyrilin.designer.simulator.java.simpleserver;

import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.cyrilin.designer.simulator.java.JavaSimulatorImpl;
import com.cyrilin.designer.simulator.java.ServerManager;
import com.cyrilin.designer.simulator.java.SimulatorJavaHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleServerManager extends ServerManager {

	/**
	 * Stays null until the first getSimpleServerFactory call creates it, so go through that method
	 * rather than reading the field.
	 */
	public static SimpleServerFactory simpleServerFactory;

	protected static Log log = LogFactory.getLog(SimpleServerManager.class);
	/**
	 * Passed as the only argument to the client's main and to the helper, which looks the client
	 * up under this name.
	 */
	String clientName = "testclient";
	String simulatorAppName;

	private boolean deployed;

	public SimpleServerManager(JavaSimulatorImpl javaSimulator) {
		super(javaSimulator);
		// The name is fixed for this manager's lifetime, so each deploy first undeploys the
		// previous deploy of the same name.
		simulatorAppName = synthesizeAppName();
	}

	public void shutDownServer() {
		SimpleServerManager.getSimpleServerFactory().stopAll();
	}

    public void shutDownApplication(String appName) {
        SimpleServerManager.getSimpleServerFactory().undeploy(appName);
    }

    public boolean isDeployed() {
		return deployed;
	}

	/**
	 * Deploy the cartridge jars and run the application.
	 * @return whether the application was successfully deployed.
	 */
	public boolean launchApplication(String[] moduleJars, String[] dependentJars) {
		try {
	        // Set from the deploy's result; a throw leaves the last deploy's state.
	        deployed = deployCartridge(moduleJars, dependentJars);
	        return deployed;
		} catch(Exception e) {
			DetailMessagePane.showDetailErrorMessage(getRootFrame(), "Error launching Volante server.\n" + e.getMessage(), "Simulator Error", e);
			log.debug("Simulator server launch error ", e);
			return false;
		}
	}

	protected boolean deployCartridge(String[] moduleJars, String[] dependentJars) {
		// These names are resolved by prepareClassPathString into classpath entries placed ahead
		// of the dependent jars.
		HashSet runTimelibraries = new HashSet(Arrays.asList(new String[] {
                "simplert.jar", "volantert.jar", "transformrt.jar", "triggers.jar",
                "simplertsimulator.jar", "volante-client.jar", "volante-test.jar" }));
        SimpleServerInfo simpleServerInfo;
		long start = System.currentTimeMillis();

		// moduleJars[0] is read further down, so at least one module jar is required; an empty
		// list ends here with an error dialog.
		if (moduleJars.length == 0) {
			getMessageWindow().dispose();
			DetailMessagePane.showDetailErrorMessage(getRootFrame(), 
					"No Jars to deploy.\n" +
				    "You need to generate code for the cartridge before you can test it using the Simulator.",
				    "Simulator Error");
			return false;
		}
        
		try {
			String classPath = prepareClassPathString(runTimelibraries);
			String additionalClassPath =  prepareClassPathString(Arrays.asList(dependentJars));

			// The two strings are joined with one more separator;
			// SimpleServerInfo.getClasspathJars later splits them back into single entries.
			classPath = classPath + File.pathSeparatorChar + additionalClassPath;
			log.info("Classpath from addin " + classPath);
			simpleServerInfo = new SimpleServerInfo();
			simpleServerInfo.addClassPath(classPath);
			
			getMessageWindow().setMessageText("Deploying ...");
			
            log.info("Deployed Jars ...");

            // First, let's find client objects(s).
			simpleServerInfo.addClient(getAbsoluteLibNameForDeployment("volante-client.jar"), "com.tplus.transform.runtime.external.client.TransformRMIClientImpl", 
					new String[] {clientName});
			
			// Now, let's add the module jars.
			for (int i = 0; i < moduleJars.length; i++) {
			    simpleServerInfo.addModule(moduleJars[i]);
			    log.debug("\t" + moduleJars[i]);
			}

            Set generatedJars = new HashSet(Arrays.asList(moduleJars));
		    // The lib folder is taken to sit next to the first module jar; the module jar set is
		    // passed along to getAllTplusJars.
		    loadLibJarsInLibFolder(moduleJars[0], simpleServerInfo, generatedJars);

			log.debug("Additional classpath =" + additionalClassPath);


			// Understand the resource mapping
			Map resourceMapping = javaSimulator.getResourceMapping();
			
			Iterator it = resourceMapping.keySet().iterator();
			while(it.hasNext()) {
				String key = (String)it.next();
				String serverResourceName = (String)resourceMapping.get(key);
				simpleServerInfo.addResourceReference(key, serverResourceName);
			}
			

			// Failures here show their own dialog and return false; the finally block still
			// disposes the message window.
			try {
				// redeploy simulator.
				redeployDatasources(simpleServerInfo);

				SimpleServerManager.getSimpleServerFactory().deploy(simulatorAppName, simpleServerInfo);

				long end = System.currentTimeMillis();

				log.debug("Time for deployment " + (end - start));
			} catch (Exception e) {
				DetailMessagePane.showDetailErrorMessage(getRootFrame(), "Error deploying cartridge.\n" + e.getMessage(), "Simulator Error", e);
				log.debug("Simulator deployment error", e);
				return false;
			}
		} finally {
			// Runs on every exit from the try, including the false return above, so the window is
			// closed either way.
			getMessageWindow().dispose();
		}
		return true;
	}

    private void loadLibJarsInLibFolder(String moduleJar, SimpleServerInfo simpleServerInfo, Set generatedJars) {
        // Add the other Jars like those in lib directory of javacg.
        String javaCGDir = new File(moduleJar).getParentFile().getPath();
        String javaCGLibDir = new File(javaCGDir, "lib").getAbsolutePath();
        List otherJarFiles = getAllTplusJars(javaCGLibDir, generatedJars);
        for (int i = 0; i < otherJarFiles.size(); i++) {
            String otherJarName = (String) otherJarFiles.get(i);
            simpleServerInfo.addModule(otherJarName);
        	log.info("\t" + otherJarName);
        }
    }

	public void setServerPort(int serverPort) {
	}

	public SimulatorJavaHelper getSimulatorJavaHelper(JavaSimulatorImpl javaSimulator) {
		return new SimpleServerSimulatorJavaHelper(javaSimulator, simulatorAppName, clientName);
	}

	private void redeployDatasources(SimpleServerInfo simpleServerInfo) throws Exception {
		// Redeploy the datasource
		String dataSourcesFile = javaSimulator.getDataSourceFileName();

		simpleServerInfo.addDataSource(dataSourcesFile);
	}

	/**
	 * Synchronized so concurrent first calls create only one factory. deployCommonLibs with an
	 * empty array still wraps the parent in a loader that has no URLs.
	 */
	static synchronized SimpleServerFactory getSimpleServerFactory() {
		if (simpleServerFactory == null) {
			simpleServerFactory = new SimpleServerFactory();
			try {
				// No shared libraries are deployed in the parent classloader.
				simpleServerFactory.deployCommonLibs(new String[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return simpleServerFactory;
	}
	
	
}
