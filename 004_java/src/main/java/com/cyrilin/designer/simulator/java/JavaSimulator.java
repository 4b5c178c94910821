/*
 * Extends Simulator with resource-mapping and data-source accessors and the SimulatorJavaHelper
 * that deployed applications use to reach the client.
 */
package com.cyrilin.designer.simulator.java;

import com.cyrilin.designer.simulator.Simulator;

import java.util.Collection;
import java.util.Map;

public interface JavaSimulator extends Simulator {
    

    Map getResourceMapping();
    
    Collection getServerResources();
    
    String getDataSourceFileName();
    
    void setDefaultResourceName(String resourceMapping);

    SimulatorJavaHelper getSimulatorJavaHelper();
}
