/*
 * Collects a test's channel outputs in the order they are added. isSuccess is true exactly while
 * the error output is null, so setting any error output marks failure.
 */
package com.cyrilin.designer.simulator.addin.test;

import java.util.ArrayList;
import java.util.List;

public class TestOutputsImpl implements TestOutputs
{
	List outputs = new ArrayList();
	TestOutput errorOutput;

	public void setErrorOutput(TestOutput errorOutput)
	{
		this.errorOutput = errorOutput;
	}

	public void addOutput(TestOutput testOutput)
	{
		outputs.add(testOutput);
	}

	public List getOutputs()
	{
		return outputs;
	}

	public TestOutput getErrorOutput()
	{
		return errorOutput;
	}

	public boolean isSuccess()
	{
		if (errorOutput == null)
		{
			return true;
		}
		return false;
	}

}
