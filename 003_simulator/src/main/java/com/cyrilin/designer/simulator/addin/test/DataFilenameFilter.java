/*
 * Decides which directory entries the walkers see. Subdirectories pass only when includeSubDirs is
 * set, so the walkers can descend into them. Every other entry passes when Utilities.match accepts
 * its name against pattern.
 */
package com.cyrilin.designer.simulator.addin.test;

import com.tplus.transform.swing.console.Utilities;

import java.io.File;
import java.io.FilenameFilter;

public class DataFilenameFilter implements FilenameFilter
{
	
	String pattern;
	boolean includeSubDirs;
	
	public DataFilenameFilter(String pattern, boolean includeSubDirs)
	{
		this.pattern = pattern;
		this.includeSubDirs = includeSubDirs;
	}

	void setPattern (String pattern) {
		this.pattern = pattern;
	}
	
	String getPattern () {
		return pattern;
	}
	
	void setIncludeSubDirs (boolean includeSubDirs) {
		this.includeSubDirs = includeSubDirs;
	}
	
	boolean isIncludeSubDirs () {
		return includeSubDirs;
	}
	public boolean accept(File dir, String name)
	{
		File file = new File(dir, name);
		if (file.isDirectory())
		{
			if (includeSubDirs)
				return true;
			else
				return false;
		}
		return Utilities.match(this.pattern, name);
	}
}
