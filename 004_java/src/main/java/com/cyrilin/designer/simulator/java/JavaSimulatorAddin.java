/*
 * Connects the Java simulator to the designer. addMenu registers the launch actions, and
 * showSimulator0 checks that every generated module and dependency jar exists on disk before
 * calling simulator.deploy(this). After a successful deploy, postDeploy points the simulator frame
 * at the newly active entity's file. As a JavaSimulatorSource it supplies those jar lists, and
 * createSimulator builds a simulator whose frame is bound to the designer frame.
 */
package com.cyrilin.designer.simulator.java;

import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.TopLevelEntity;
import com.tplus.transform.design.app.ext.DesignElementSelectionListener;
import com.tplus.transform.design.app.ext.IMainWindow;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.util.ListUtil;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.cyrilin.designer.simulator.AbstractSimulatorAddin;
import com.cyrilin.designer.simulator.Simulator;
import com.cyrilin.designer.simulator.SimulatorFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Addin that connects the Java/EJB simulator to the Designer
 * (active project, menu, main frame).
 */
public class JavaSimulatorAddin extends AbstractSimulatorAddin 
								implements JavaSimulatorSource {
    protected static Log log =LogFactory.getLog("com.cyrilin.designer.simulator");
    
    /**
     * Platform name reported by getPlatformName.
     */
    public static final String CODE_GENERATOR_PLATFORM = "Java/EJB";
    
    /**
     * Used only by deployWebApp, which hands it the active entity.
     */
    TomcatDeployer tomcatDeployer = new TomcatDeployer();

    /**
     * Creates the simulator instance used by this addin.
     *
     */
    protected Simulator createSimulator() {
    	return new SimulatorDesignerImpl();
    }
    
    public String getPlatformName() {
    	return CODE_GENERATOR_PLATFORM;
    }
    
    /**
     * Registers three actions, for the project, the active element and the current selection; only
     * the selection-based one is enabled or disabled by the selection listener.
     */
    public void addMenu(IMainWindow mainWindow) {
        ExtendedAction simulatorProjectAction = new ExtendedAction("Java/EJB Project Simulator", "/images/rundebug.gif") {
            {
                setDescription("Execute the project under a simulator");
            }
            public void actionPerformed(ActionEvent e) {
                showSimulator(getActiveProject());
            }
        };
        ExtendedAction simulatorActiveElementAction = new ExtendedAction("Java/EJB Active Element Simulator", "/images/rundebug.gif") {
            {
                setDescription("Execute the active element under a simulator");
            }
            public void actionPerformed(ActionEvent e) {
                showSimulator(getActiveCartridge());
            }
        };
        final ExtendedAction simulatorAction = new ExtendedAction("Java/EJB Simulator", "/images/rundebug.gif") {
            {
                setMnemonic('J');
                setDescription("Execute the project/cartridge under a simulator");
            }
            public void actionPerformed(ActionEvent e) {
            	showSimulator(getSelectionCommand(e));
            }
        };
        // Recomputes enablement on each selection change, so until the first change the action
        // keeps the enabled state it was created with.
        mainWindow.addDesignElementSelectionListener(
            new DesignElementSelectionListener() {
                public void selectionChanged(IDesignElement elm) {
                    simulatorAction.setEnabled(getActiveEntity() != null);
                }
            }
        );
        simulatorAction.setRolloverIcon(ImageUtils.getImage("/images/rundebug_over.gif", this));
        simulatorAction.setDisabledIcon(ImageUtils.getImage("/images/rundebug_disabled.gif", this));
        
        mainWindow.addAction(simulatorAction);
        mainWindow.addAction(simulatorProjectAction);
        mainWindow.addAction(simulatorActiveElementAction);
    }
    
    

    /**
     * Checks if there are any jars to deploy.
     */
	protected boolean canDeploy() {
        // Checks getGeneratedAssemblies rather than the getAllGeneratedAssemblies list used for
        // deployment; an empty array means nothing to deploy.
        String[] jars = getGeneratedAssemblies();
        if (jars.length == 0) {
            return false;
        }
        return true;
    }

	/**
	 * Runs only after deploy returns true, so a cancelled or failed deploy leaves the frame's file
	 * path unchanged.
	 */
	void postDeploy() {
        SimulatorFrame simulatorFrame = simulator.getSimulatorFrame();
        TopLevelEntity cart = getActiveEntity();
        // Reference comparison. The file path is reset only when there is an active entity and it
        // differs from the one recorded at the last deploy.
        if (cart != null && cart != getLastActiveEntity()) {
            //The active element has changed, so update the
            //simulator frame input path also.
            setLastActiveEntity(cart);
            simulatorFrame.setFilePath(cart.getFileName());
        }
    }
    
    /**
     * Full generated-assembly list that showSimulator0 checks and that the simulator deploys from
     * this source.
     */
    public String[] getModuleJarFiles() {
        return getAllGeneratedAssemblies();
    }
    
    public String[] getAdditionalJarFiles() {
        return getAllDependencies();
    }
    
    /**
     * Prints the heading, then each entry on its own tab-indented line, to standard output.
     */
    private void dump(String s, String[] allDependencies) {
        System.out.println(s);
        for (int i = 0; i < allDependencies.length; i++) {
            String allDependency = allDependencies[i];
            System.out.println("\t"+allDependency);
        }
        
    }
    
    /**
     * Checks the generated jars and deploys them to the simulator.
     *
     */
    protected void showSimulator0() {
        // Both jar lists share the same two accumulators, so one error dialog can report missing
        // jars from either list.
        String[] moduleJarFiles = getModuleJarFiles();
        List jarList = new ArrayList();
        List missingJars = new ArrayList();
        getMissingJars(moduleJarFiles, jarList, missingJars);

        getMissingJars(getAdditionalJarFiles(), jarList, missingJars);
        
        // Only entries ending in ".jar" are counted; if every entry is, say, a directory, jarList
        // stays empty and this error appears even though entries exist.
        if (jarList.size() == 0) {
            DetailMessagePane.showDetailErrorMessage(
                    getDesignerFrame(), 
                    "No Jars to deploy.\nYou need to generate code for the cartridge/project before you can test it using the Simulator.", 
                    "Simulator Error");
            return;
        }
        // Any listed jar absent from disk stops the deploy, and the dialog names every missing
        // one.
        if (missingJars.size() > 0) {
            DetailMessagePane.showDetailErrorMessage(
                    getDesignerFrame(), 
                    "Jars are not up to date. The following jars are missing,\n\n"+
                    ListUtil.listToString(missingJars)+"\n\n"+
                    "You need to generate code for the cartridge/project before you can test it using the Simulator.", 
                    "Simulator Error");
            return;
        }
        
        try {
            if (!simulator.deploy(this)) {
                return;
            }
            postDeploy();
        } catch (Exception e) {
            DetailMessagePane.showDetailErrorMessage(getDesignerFrame(), "Error deploying the simulator", "Simulator Error", e);
        }
    }
    
    /**
     * Fills both lists in place. The suffix test is case-sensitive, so "lib.JAR" is ignored, and
     * relative names are resolved against the working directory by File.
     */
    private void getMissingJars(String[] jars, List jarList, List missingJars) {
        for (int i = 0; i < jars.length; i++) {
            String jarName = jars[i];
            if (jarName.endsWith(".jar")) {
                jarList.add(jarName);
                File f = new File(jarName);
                if (!f.exists()) {
                    missingJars.add(jarName);
                }
            }
        }
    }
    

    public String getVersion() {
        return "5.1.2";
    }
    
    public String getName() {
        return "Java Simulator"; 
    }

    public void deployWebApp() throws IOException {
        tomcatDeployer.deployWebApp(getActiveEntity());
    }
    
    /**
     * A non-static inner class, so createFrame can reach the addin's designer frame; the frame
     * gets the addin as its source and this simulator instance.
     */
    class SimulatorDesignerImpl extends JavaSimulatorImpl {
    	protected SimulatorFrame createFrame() {
    		return new JavaSimulatorFrameWithDesigner(JavaSimulatorAddin.this.getDesignerFrame(), appConfigFile, JavaSimulatorAddin.this, this);
    	}
    }

}
