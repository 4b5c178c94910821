package com.cyrilin.designer.simulator.addin.test;

/**
 * Signals that a test case could not be run or its result not be processed.
 */
public class TestException extends Exception
{
	public TestException(String message)
	{
		super(message);
	}
}
