package com.cyrilin.designer.simulator;

import com.tplus.transform.util.IConfiguration;

/**
 * An interface for a particular simualtor that can be plugged into the SimulatorFrame.
 * 
 */
public interface Simulator {
  public void redeploy() throws Exception;
  
  /**
   * SimulatorSource is a marker interface with no methods, so the parameter type carries nothing
   * beyond that marker.
   */
  public boolean deploy(SimulatorSource sdata);
  
  public boolean isDeployed();
  
  public DeployedApplication getDeployedApplication();
  
  public void readSimulatorConfig(String path, IConfiguration sconfig) throws Exception;
  
  public SimulatorFrame getSimulatorFrame();  
  
  public boolean supportsDebugging();
  
  public void setSelectEntity(String selectedEntity);
}
