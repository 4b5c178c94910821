/*
 * Pairs a binary flag with an encoding name; the String constructor sets binary false, and the
 * boolean one leaves encoding null.
 */
package com.cyrilin.designer.simulator;

public class EncodingInfo
{
	boolean binary;

	String encoding;

	EncodingInfo(boolean binary)
	{
		this.binary = binary;
	}

	EncodingInfo(String encoding)
	{
		this.encoding = encoding;
		this.binary = false;
	}

	public boolean isBinary()
	{
		return binary;
	}

	public String getEncoding()
	{
		return encoding;
	}
}
