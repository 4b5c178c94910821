/*
 * Runs one test input, returning its outputs and any error output.
 */
package com.cyrilin.designer.simulator.addin.test;

import java.io.IOException;

public interface TestExecutor
{

	TestOutputs execute(TestInput testCase)throws IOException,TestException;

}
