/*
 * Base for simulators that lazily creates its frame through the subclass's createFrame, then shows
 * it and brings it to the front. Closing the frame calls shutDownSimulator, which does nothing
 * unless overridden. readSimulatorConfig only stores the configuration. An entity name stored with
 * setSelectEntity is passed to the frame by postDeploy along with the deployed entities.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.util.IConfiguration;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class AbstractSimulator implements Simulator {
	protected SimulatorFrame simulatorFrame;
	protected IConfiguration appConfigFile;
	protected String selectEntity;

	public AbstractSimulator() {
	}

	/**
	 * Only the first call creates, maximizes and wires the frame; later calls reuse it, restoring
	 * it from iconified before raising it.
	 */
	public final void initializeFrame() {
		if (simulatorFrame == null) {
			simulatorFrame = createFrame();
			SwingUtils.maximizeWindow(simulatorFrame);
			simulatorFrame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					shutDownSimulator();
				}
			});
		}
		simulatorFrame.setVisible(true);
		if (simulatorFrame.getState() == Frame.ICONIFIED) {
			simulatorFrame.setState(Frame.NORMAL);
		}
		simulatorFrame.toFront();
	}

	/**
	 * Called when the simulator frame is closed.
	 */
	protected void shutDownSimulator() {
	}

	public Frame getRootFrame() {
		return simulatorFrame;
	}

	public void readSimulatorConfig(String simulatorXMLFile, IConfiguration appConfigFile) throws Exception {
		this.appConfigFile = appConfigFile;
	}

	protected abstract SimulatorFrame createFrame();

	public SimulatorFrame getSimulatorFrame() {
		return simulatorFrame;
	}

	public boolean supportsDebugging() {
		return false;
	}

	/**
	 * @return Returns the selectEntity.
	 */
	public String getSelectEntity() {
		return selectEntity;
	}

	/**
	 * @param selectEntity
	 *            The selectEntity to set.
	 */
	public void setSelectEntity(String selectEntity) {
		this.selectEntity = selectEntity;
	}

	/**
	 * The frame must already exist, so initializeFrame has to run before this.
	 */
	protected void postDeploy(String rootDir) {
		try {
			simulatorFrame.setDeployedEntities(getDeployedApplication().getDeployedEntities(), selectEntity);
			// Cleared only after a successful update, so a selection applies once; on failure it
			// stays set and an error dialog is shown instead.
			selectEntity = null;
		}
		catch (Exception e) {
			DetailMessagePane.showDetailErrorMessage(simulatorFrame, "Error reading the deployed entities", "Deployment error", e);
		}
	}
}
