package com.cyrilin.designer.simulator;

/**
 * A marker interface to identify simulator specific objects. These will be passed to
 * deploy method of the Simulator interface.
 */
public interface SimulatorSource {
	
}
