/*
 * Contract for a deployed application the simulator drives. It supplies the debugger and the lists
 * of deployed entities, and runs data through messages, message flows, parsing and mappings,
 * returning the results as Maps. Every method declares Exception, so callers must handle failures.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.runtime.vm.debugger.Debugger;
import com.tplus.transform.util.Task;
import com.tplus.transform.util.TaskDisplayer;
import com.tplus.transform.util.test.TestExecutor;

import java.util.Map;

public interface DeployedApplication {

	Debugger getDebugger() throws Exception;
	
	DeployedEntities getDeployedEntities() throws Exception;

	Map submitData(
			String messageName,
			String formatName,
			String[] dependenciesUrl,
			Object data,
			Map outputDependencyMaps,
			boolean strict)
			throws Exception;

	Map submitMessageFlowData(
			String messageFlowName,
			String[] ruleAssemblies,
			Map inputMap,
			Map outputMap,
			boolean strict,
			boolean paralel)
			throws Exception;

	/**
	 * First of two parseMessage overloads; it selects the message by name and takes flags for
	 * formatting, removing the formatter, validation and parallel running.
	 */
	Map parseMessage(String messageName,
										boolean formatMessage,
										boolean removeFormatter,
										Object inputMessage,
										Map messageContext,
										boolean validate,
										boolean paralel)
      throws Exception;

	/**
	 * Second overload: it selects by rule name and also takes rule and cartridge assemblies and a
	 * compileDependencies flag.
	 */
	Map parseMessage(
			String ruleName,
			String[] ruleAssemblies,
			String[] cartridgeAssemblies,
			boolean compileDependencies,
			boolean strict,
			Object inputData,
			Map messageContext,
			boolean formatMessage,
			boolean multiple) throws Exception;

	Map mapData(
			String mappingName,
			Object inputData,
			Map outputData,
			boolean multipleMaps,
			boolean strict) throws Exception;
	/**
	 * Unlike mapData, the input here is a Map and the output an Object.
	 */
	Map mapDataMultiple(String mappingName, Map inputData, Object outputData, String[] ruleAssemblies,  Map outputDependencyMaps, boolean compileDependencies, boolean strict) throws Exception;

	TestExecutor createTestExecutor()throws Exception;

	Object runAsClient(Task task, TaskDisplayer taskDisplayer) throws Exception;
}
