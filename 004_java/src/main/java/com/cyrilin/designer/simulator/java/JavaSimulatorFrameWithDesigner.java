/*
 * Extends the designer-hosted simulator window with Java tools: resource-reference mapping,
 * choosing a default server resource, deploying a test web application, and running SQL or XML
 * schema scripts against a saved connection. createActions builds four actions, and each one
 * forwards to an on* handler on this frame. createMenubar appends those actions to the inherited
 * tools menu, so it needs createActions to have run first; otherwise the action fields are still
 * null. The handlers cast the inherited simulator to JavaSimulator to read or change its resource
 * mapping, server resource list and data-source file, so the frame must be built with a
 * JavaSimulator.
 */
package com.cyrilin.designer.simulator.java;

import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.PropertiesEditor;
import com.tplus.transform.swing.icon.EmptyIcon;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.sql.connection.ConnectionInfo;
import com.tplus.transform.util.sql.connection.ConnectionInfoList;
import com.tplus.transform.util.sql.connection.ExecSQL;
import com.tplus.transform.util.sql.ui.ConnectionInfoPanel;
import com.tplus.transform.util.sql.ui.ExecuteSQLWizard;
import com.tplus.transform.util.sql.ui.SchemaFilesPanel;
import com.cyrilin.designer.simulator.InputPanel;
import com.cyrilin.designer.simulator.Simulator;
import com.cyrilin.designer.simulator.addin.SimulatorAddin;
import com.cyrilin.designer.simulator.addin.SimulatorFrameWithDesigner;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.swing.JOptionPane;

public class JavaSimulatorFrameWithDesigner extends SimulatorFrameWithDesigner {

    /**
     * Each action field is created in createActions and added to the tools menu by createMenubar;
     * it stays null until createActions runs.
     */
    private  ExtendedAction resourceMappingAction;
    private  ExtendedAction defaultResourceAction;
    private  ExtendedAction createSchemaAction;
    private  ExtendedAction deployWebAppAction;
    
    public JavaSimulatorFrameWithDesigner(Frame ownerFrame, IConfiguration config, SimulatorAddin addin, Simulator simulator) {
        super(ownerFrame, config, addin, simulator);
    }

    /**
     * Calls the superclass first so the inherited actions exist. Each Java action is then an
     * anonymous ExtendedAction whose initializer block sets its help topic and whose
     * actionPerformed calls the matching handler.
     */
    protected void createActions() {
        super.createActions();

        createSchemaAction = new ExtendedAction("Create Schema", EmptyIcon.DEFAULT, '\0') {
            { 
                setHelpId("Creating Schema");
            }
            public void actionPerformed(ActionEvent e) {
                onCreateSchema();
            }
        };

        resourceMappingAction = new ExtendedAction("Resource Mapping", EmptyIcon.DEFAULT, '\0')
                            {
                                { setHelpId("Resource Reference Mapping");}
                                
                                public void actionPerformed(ActionEvent e) {
                                    onResourceMapping();
                                }
                            };
        defaultResourceAction = new ExtendedAction("Default Resource", EmptyIcon.DEFAULT, '\0')
                        {
        			    { setHelpId("Set Default Resource");}
        			    
        			    public void actionPerformed(ActionEvent e) {
        					onSetDefaultResource();
        				}
        			};

    	// Unlike the other three, this action is built from an icon resource path rather than
    	// EmptyIcon plus a mnemonic argument, and it also gets a description.
    	deployWebAppAction = new ExtendedAction("Deploy as WebApp", "/images/redeploy.gif") {
            {
                setHelpId("Deploy as WebApp");
                setDescription("Deploys the cartridge in as WEB application in TOMCAT");
            }            
            public void actionPerformed(ActionEvent e) {
                onRedeployWebApp();
            }
    	};


    }
    /**
     * Looks up the message flow with the given name through the simulator's Java helper.
     */
    public MessageFlow lookupMessageFlow(String name) throws NamingException {
        // The cast throws ClassCastException unless the simulator is a JavaSimulator. In
        // JavaSimulatorImpl the helper comes from its server manager on each call.
        SimulatorJavaHelper helper = ((JavaSimulator)simulator).getSimulatorJavaHelper();
        return helper.lookupMessageFlow(name);
    }
    
    /**
     * Sets a busy status and wait cursor, checks that the test web app folder exists under the
     * designer config directory, then asks the addin to deploy. The finally block restores the
     * cursor on every path, including the early return and the error path.
     */
    public void onRedeployWebApp() {
        try {
            statusBar.setStatusText("Deploying Web App... ");
            showWaitCursor(true);

            JavaSimulatorAddin javaAddin = (JavaSimulatorAddin)addin;

            // getCanonicalPath can throw IOException, which lands in the catch below and is shown
            // as a deployment error.
            String testappPath = new File(HomeUtils.getConfig("designer"),
                "webform/testwebapp").getCanonicalPath();
            
            File testFile = new File(testappPath);
            // The early return skips the status reset below but still runs the finally block.
            if(!testFile.exists()) {
            	JOptionPane.showMessageDialog(this, "You need to have Web Form plugin installed to use this feature");
            	return;
            }

            javaAddin.deployWebApp();
            statusBar.setStatusText("");
        }
        catch (Exception e) {
            // Any exception from path resolution or deployment is shown to the user and logged;
            // the status bar keeps its deploying text.
            DetailMessagePane.showDetailErrorMessage(this, "Error deploying Web application", "Deployment error", e);
            log.error("Simulator Web deployment error", e);
        }
        finally {
            showWaitCursor(false);
        }
    }
    

    /**
     * Adds a separator, the two resource tools, a second separator, then deploy and schema
     * creation, in that order.
     */
    protected void createMenubar() {
        super.createMenubar();
        
        toolsMenu.addSeparator();

        toolsMenu.add(resourceMappingAction.createMenuItem());
        toolsMenu.add(defaultResourceAction.createMenuItem());

        toolsMenu.addSeparator();

        toolsMenu.add(deployWebAppAction.createMenuItem());

        toolsMenu.add(createSchemaAction.createMenuItem());
    }
    
    /**
     * Reports the code generation platform using the Java addin's constant.
     */
    public String getPlatformName() {
        return(JavaSimulatorAddin.CODE_GENERATOR_PLATFORM);
    }
    /**
     * Gives the base frame a Java-specific input panel in place of its default.
     */
    protected InputPanel createInputPanel(Simulator simulator) {
		return (new JavaInputPanel(simulator));
	}

	/**
	 * Shows the simulator's server resource locations, sorted, in a selection dialog with the
	 * current static default preselected. Cancelling returns null and leaves the default
	 * unchanged.
	 */
	public void onSetDefaultResource() {
		JavaSimulator javaSimulator = (JavaSimulator)simulator;
		String defaultResourceName = JavaSimulatorImpl.getDefaultResourceName();

		Collection serverResources = javaSimulator.getServerResources();
		ArrayList list = new ArrayList(serverResources);
		// Sorting needs mutually comparable elements; JavaSimulatorImpl fills this collection only
		// with location Strings.
		Collections.sort(list);
		Object selection = JOptionPane.showInputDialog(this,
				"Select Default Resource", "Default Resource",
				JOptionPane.QUESTION_MESSAGE, null, list.toArray(),
				defaultResourceName);
		if (selection != null) {
			String resourceName = (String) selection;
			// In JavaSimulatorImpl this also stores the name in the Simulator config section and
			// points transformdb at it.
			javaSimulator.setDefaultResourceName(resourceName);
		}
	}

    /**
     * Opens a properties dialog on the simulator's own mapping map and compares it with a snapshot
     * taken before the dialog was shown. The check works only if setVisible blocks until the
     * dialog closes and the dialog edits the passed map in place.
     */
    public void onResourceMapping() {
        JavaSimulator javaSimulator = (JavaSimulator)simulator;

        Map mapping = javaSimulator.getResourceMapping();
        PropertiesEditor.PropertiesDialog dlg = new PropertiesEditor.PropertiesDialog(this, mapping);
        dlg.setHelpId("Resource Reference Mapping");
        PropertiesEditor editor = dlg.getPropertiesEditor();
        // Supplies the server resource locations as the value set for the editor's value column.
        editor.setPropertyValueSet(javaSimulator.getServerResources());
        editor.setNameColumnName("Data source");
        editor.setValueColumnName("Server Reference");
        dlg.setTitle("Resource Reference Mapping");
        // The copy must be taken before the dialog opens. Map equality compares key-value pairs
        // only, so a change in order alone does not count. An added, removed or changed entry does
        // count and triggers the redeploy reminder.
        Map mappingCopy = new HashMap(mapping);
        dlg.setVisible(true);
        if (!mappingCopy.equals(mapping)) {
            DetailMessagePane.showMessageDialog(this, "You need to redeploy for the mapping to take effect.");
        }
    }
    
    /**
     * Package-private; returns the simulator's datasources path, which JavaSimulatorImpl reads
     * from the simulator XML.
     */
    String getDataSourceFileName()
    {
       return ((JavaSimulator)simulator).getDataSourceFileName();
    }

    /**
     * Loads the saved connections, then shows the SQL wizard preset with the default SQL file and
     * the cartridge folder. On OK it saves the connection list and runs the chosen file, writing
     * output and errors to the simulator's error text area. One outer catch turns any failure,
     * including reading or saving the list, into an error dialog.
     */
    public void onCreateSchema()
    {
        try {
        ConnectionInfoList infoList = ConnectionInfoList.read(getDataSourceFileName());
        ExecuteSQLWizard executeSQLWizard = new ExecuteSQLWizard(this, "Execute SQL", true);
        executeSQLWizard.setHelpId("Creating Schema");
        
        SchemaFilesPanel schemaFilesPanel = executeSQLWizard.getSchemaFilesPanel();
        ConnectionInfoPanel connectionInfoPanel = executeSQLWizard.getConnectionInfoPanel();

        String sqlFile = getDefaultSQLFile();
        schemaFilesPanel.setInputFile(sqlFile);
        schemaFilesPanel.setDefaultFolder(getCartDirName());
        executeSQLWizard.setLocationRelativeTo(this);
        connectionInfoPanel.setConnectionInfo(infoList, null);
        executeSQLWizard.showDialog();

        if (executeSQLWizard.isOK())
        {
            // Saves the same list given to the connection panel, before execution, so connection
            // edits are kept even if the script then fails.
            ConnectionInfoList.save(infoList, getDataSourceFileName()); 
            ConnectionInfo connectionInfo = connectionInfoPanel.getConnectionInfo();
            String fileName = schemaFilesPanel.getFileName();
            // A null file name skips execution and leaves the status bar unchanged.
            if (fileName != null) {
            ExecSQL execSQL = new ExecSQL(connectionInfo);
            PrintWriter ps = simulatorOutputPanel.getErrorTextArea().getAsWriter();
            PrintWriter errps = simulatorOutputPanel.getErrorTextArea().getErrorWriter();
            execSQL.setOutputStream(ps);
            execSQL.setErrorStream(errps);
            try {
                if (fileName!= null)
                {
                    // XML files are schema definitions, anything else is plain SQL
                    if (fileName.endsWith("xml"))
                        execSQL.executeSchemaFile(fileName);
                    else                        
                        execSQL.executeSQLFile(fileName);
                }
            } finally {
                    // Runs in finally, so the error count is reported and execSQL.exit is called
                    // even when execution throws; the exception still reaches the outer catch. For
                    // example, 3 failed statements show "3 error(s).".
                    if (execSQL.getErrorCount() == 0) 
                    {
                        statusBar.setStatusText("Executed without errors.");
                    }
                    else 
                    {
                        statusBar.setStatusText(execSQL.getErrorCount() + " error(s).");
                    }
                    execSQL.exit();
                }
            }
        }
        } catch (Exception e)
        {
           // Covers failures reading or saving the connection list as well as SQL execution.
           DetailMessagePane.showDetailErrorMessage(this, e);
        }
    } 

}
