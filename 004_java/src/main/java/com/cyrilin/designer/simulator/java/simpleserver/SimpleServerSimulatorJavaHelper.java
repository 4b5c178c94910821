/*
 * Answers the simulator's queries about the deployed app by going through the shared factory with
 * the app name given at construction. Each call asks the factory for that app's loader or cached
 * LookupContext. Calls made before deploy, or after undeploy, therefore fail with NamingException.
 * getDeployedEntities gathers the name lists into one DeployedEntities object, and getDebugger
 * returns null.
 */
package com.cyrilin.designer.simulator.java.simpleserver;

import com.tplus.transform.runtime.BusinessTransaction;
import com.tplus.transform.runtime.LookupContext;
import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.runtime.TransformException;
import com.tplus.transform.runtime.vm.debugger.Debugger;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.cyrilin.designer.simulator.DeployedEntities;
import com.cyrilin.designer.simulator.java.JavaSimulator;
import com.cyrilin.designer.simulator.java.SimulatorJavaHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.NamingException;

public class SimpleServerSimulatorJavaHelper extends SimulatorJavaHelper {
	protected static Log log = LogFactory.getLog(SimpleServerSimulatorJavaHelper.class);

	public SimpleServerSimulatorJavaHelper(JavaSimulator simulator, String simulatorAppName, String clientName) {
		super(simulator, simulatorAppName, clientName);
	}

	public ClassLoader getContextClassLoader() throws NamingException {
		
		// Returns the loader that deploy created for this app, throwing NamingException if the app
		// is not registered.
		return SimpleServerManager.getSimpleServerFactory().getClassLoader(simulatorAppName);
	}

	LookupContext getLookupContext() throws NamingException {
		// Fetched on every call rather than stored, so after a redeploy the helper reaches the new
		// app's context.
		return SimpleServerManager.getSimpleServerFactory().getLookupContext(simulatorAppName);
	}

	public MessageFlow lookupMessageFlow(String name) throws NamingException {
		return getLookupContext().lookupMessageFlow(name);
	}

	public BusinessTransaction lookupInternalMessage(String name)
			throws NamingException {
		return getLookupContext().lookupBusinessTransaction(name);
	}

	public DeployedEntities getDeployedEntities() throws TransformException, RemoteException, NamingException {

		DeployedEntities deployedEntities = new DeployedEntities();
		// Only the external message list is copied into an ArrayList; the other lists are
		// fixed-size Arrays.asList views over the returned arrays.
		List externalMessages = new ArrayList(Arrays.asList(getExternalMessages()));
		deployedEntities.setExternalMessages(externalMessages);
		deployedEntities.setMappings(Arrays.asList(getMessageMappings()));
		deployedEntities.setInternalFormats(Arrays.asList(getInternalMessages()));
		deployedEntities.setInputFormats(Arrays.asList(getInputFormats()));
		deployedEntities.setOutputFormats(Arrays.asList(getOutputFormats()));
		deployedEntities.setMessageFlows(Arrays.asList(getMessageFlows()));

		log.debug("getDeployedEntities:" + deployedEntities);
		return deployedEntities;
	}

	public String[] getExternalMessages() throws TransformException, RemoteException, NamingException {
		return getLookupContext().getExternalMessages();
	}

	public String[] getBatchMessages() throws TransformException, RemoteException, NamingException {
		return getLookupContext().getBatchMessages();
	}

	public String[] getMessageMappings() throws TransformException, RemoteException, NamingException {
		return getLookupContext().getMessageMappings();
	}

	public String[] getInternalMessages() throws TransformException, RemoteException, NamingException {
		return getLookupContext().getInternalMessages();
	}

	public String[] getInputFormats() throws TransformException, RemoteException, NamingException {
		return getLookupContext().getInputFormats();
	}

	public String[] getOutputFormats() throws TransformException, RemoteException, NamingException {
		return getLookupContext().getOutputFormats();
	}

	public Object lookupClient(boolean local) throws NamingException {
		// Looks up the object bound under the client name given at construction, in the app's
		// context.
		return getLookupContext().lookup(getClientName());
	}

	public String[] getMessageFlows() throws NamingException {
		return getLookupContext().getMessageFlows();
	}
	
	public Debugger getDebugger() {
		return null;
	}
}
