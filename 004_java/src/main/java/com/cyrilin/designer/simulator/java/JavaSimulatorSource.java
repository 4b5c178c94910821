/*
 * Supplies a Java simulator deployment: module JARs, additional JARs, and the location recorded
 * after deploying.
 */
package com.cyrilin.designer.simulator.java;

import com.cyrilin.designer.simulator.SimulatorSource;

public interface JavaSimulatorSource extends SimulatorSource {

	public String[] 		getModuleJarFiles();
	public String[]			getAdditionalJarFiles();
    public String getLocation();
	

}
