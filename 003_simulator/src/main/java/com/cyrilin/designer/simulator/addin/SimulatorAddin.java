package com.cyrilin.designer.simulator.addin;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.IServiceElement;
import com.tplus.transform.design.ServiceElement;
import com.tplus.transform.design.TopLevelEntityExt;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.design.datagen.DataGenManager;
import com.tplus.transform.design.ui.DesignerUI;

import java.awt.Frame;
import java.util.List;

/**
 * The SimulatorAddin object provides the access to the Designer UI elements
 * and information about the environment in which the simulator panel is running.
 * It will help the panels retrieve information about the current project they
 * are in.
 */
public interface SimulatorAddin {

	/**
	 * Shared key string; interface fields are implicitly public, static and final.
	 */
	public static final String LIC_TEST_MANAGER = "test-manager";
	public TopLevelEntityExt getActiveEntityExt();

	public Cartridge getActiveCartridge();

	public IApplication getApplication();

	/**
	 * Returns the list of internal messages in the Designer tree.
	 */
	public List getInternalMessages();

	/**
	 * Returns the message flow with the given name.
	 */
	public ServiceElement getMessageFlow(String messageFlowName);

	/**
	 * Returns the message mapping with the given name.
	 */
	public ServiceElement getMessageMapping(String messageMappingName);

	/**
	 * Returns the {@link IDesignElement} that is deployed with the given name.
	 */
	public IDesignElement getDeployedElement(String deployedElementName);

	/**
	 * Looks up an element by name like the lookups above, but returns the IServiceElement
	 * interface type rather than ServiceElement.
	 */
	public IServiceElement getServiceElementRef(String elementName);

	public DataGenManager getDataGenManager();

	public DesignerUI getDesigner();

	public Frame getDesignerFrame();

    /**
     * Identification strings reported by the implementation; callers get no further detail from
     * this interface.
     */
    public String getVersion() ;
    
    public String getName();
}
