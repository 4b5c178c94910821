/*
 * Results of one test run; an error output marks failure.
 */
package com.cyrilin.designer.simulator.addin.test;

import java.util.List;

public interface TestOutputs
{
	List getOutputs();

	TestOutput getErrorOutput();

	boolean isSuccess();

}
