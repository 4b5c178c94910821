/*
 * Abstract access point to a deployed simulator application that holds the application name, a
 * client name and the owning simulator. Subclasses implement lookups against the running server.
 * JavaSimulatorImpl gets it from its ServerManager to shut the application down by name, and the
 * frame uses lookupMessageFlow to resolve a flow by name. The other abstract methods give the
 * context class loader, deployed entities, internal message lookup, a client object, and name
 * lists of messages, mappings and formats. Naming and remote failures surface as checked
 * exceptions.
 */
package com.cyrilin.designer.simulator.java;

import com.tplus.transform.runtime.BusinessTransaction;
import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.runtime.TransformException;
import com.cyrilin.designer.simulator.DeployedEntities;

import java.rmi.RemoteException;

import javax.naming.NamingException;

public abstract class SimulatorJavaHelper {
    protected String simulatorAppName;

    protected String clientName;

    protected JavaSimulator simulator;

    /**
     * Stores the three values as given, with no null checks.
     */
    protected SimulatorJavaHelper(JavaSimulator simulator, String simulatorAppName, 
    		String clientName) {
        super();
        this.simulator = simulator;
        this.simulatorAppName = simulatorAppName;
        this.clientName = clientName;
    }

    /**
     * @return Returns the simulatorAppName.
     */
    public String getApplicationName() {
        return simulatorAppName;
    }

    /**
     * @return Returns the clientName.
     */
    public String getClientName() {
        return clientName;
    }

    public abstract ClassLoader getContextClassLoader() throws NamingException;

    public abstract DeployedEntities getDeployedEntities() throws TransformException, RemoteException, NamingException;

    public abstract MessageFlow lookupMessageFlow(String name) throws NamingException;

    public abstract BusinessTransaction lookupInternalMessage(String name)
            throws NamingException;

    public abstract Object lookupClient(boolean create) throws NamingException;

    public abstract String[] getExternalMessages() throws TransformException, RemoteException, NamingException;

    public abstract String[] getBatchMessages() throws TransformException, RemoteException, NamingException;

    public abstract String[] getMessageMappings() throws TransformException, RemoteException, NamingException;

    public abstract String[] getInternalMessages() throws TransformException, RemoteException, NamingException;

    public abstract String[] getInputFormats() throws TransformException, RemoteException, NamingException;

    public abstract String[] getOutputFormats() throws TransformException, RemoteException, NamingException;


}
