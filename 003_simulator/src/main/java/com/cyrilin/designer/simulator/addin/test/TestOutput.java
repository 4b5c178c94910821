package com.cyrilin.designer.simulator.addin.test;

public interface TestOutput
{
	/**
	 * Raw bytes; TestSuite writes nothing for a null or empty value.
	 */
	byte[] getValue();
	/**
	 * return name of the TestOutput
	 */
	String getName();
}
