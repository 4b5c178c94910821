package com.cyrilin.designer.simulator.addin.test;

import com.tplus.transform.util.IOUtil;

import java.io.File;

public class FileTestInput implements TestInput {

	String fileName;
	String basePath;

	public FileTestInput(String fileName, String basePath) {
		super();
		this.fileName = fileName;
		this.basePath = basePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getBasePath() {
		return basePath;
	}

	/**
	 * extract relative location of the testCase(fileName) from the basePath
	 */
	public String getRelativeLocation() {
		// Path of the file's parent directory relative to basePath, used to mirror the input tree
		// under the output and error dirs.
		return IOUtil.getRelativePath(this.basePath, new File(this.fileName).getParent());

	}

	/**
	 * return name of the testCase
	 */
	public String getName() {
		// Returns fileName exactly as given, which TestSuite passes as a path rather than a bare
		// name.
		return this.fileName;

	}

}
