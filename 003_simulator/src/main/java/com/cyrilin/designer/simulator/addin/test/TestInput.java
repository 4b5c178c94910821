package com.cyrilin.designer.simulator.addin.test;

/**
 * One test case, located relative to a base path so results can mirror the input tree.
 */
public interface TestInput
{
	/**
	 * extract relative location of the testCase(File) from the basePath
	 */
	String getRelativeLocation();
	/**
	 * return name of the testCase
	 */
	String getName();
}
