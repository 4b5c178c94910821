package com.cyrilin.designer.simulator.addin.test;

/**
 * One named output of a test case held as bytes: a channel's output or the "error" output.
 */
public class ByteArrayTestOutput implements TestOutput
{
	private final String name;
	private final byte[] value;

	public ByteArrayTestOutput(String name, byte[] value)
	{
		this.name = name;
		this.value = value;
	}

	public byte[] getValue()
	{
		return value;
	}

	public String getName()
	{
		return name;
	}
}
