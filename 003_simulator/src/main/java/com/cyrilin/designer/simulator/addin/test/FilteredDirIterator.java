/*
 * Walks a directory tree depth-first in listFiles order and yields the files the filter accepts,
 * descending into each subdirectory the filter lets through. hasNext does the advancing and caches
 * the candidate, so each next must follow a hasNext.
 */
package com.cyrilin.designer.simulator.addin.test;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FilteredDirIterator implements Iterator {

	public FilteredDirIterator(File dir, FilenameFilter filter) {
		this.dir = dir;
		this.filter = filter;
		List fileList = Arrays.asList(dir.listFiles(filter));
		dirIter = fileList.iterator();

	}

	private boolean dirHasNext() {
		boolean hasNextFile = dirIter.hasNext();
		if (hasNextFile) {
			nextFile = (File) dirIter.next();
			if (nextFile.isDirectory()) {
				// A nested iterator takes over this subtree, and next delegates to it until
				// subDirHasNext finds it empty.
				subDirIter = new FilteredDirIterator(nextFile, filter);
				boolean subDirHasNextFile = subDirHasNext();
				if (subDirHasNextFile)
					return true;
				else
					return dirHasNext();
			}
			else
				return true;
		}
		return false;
	}

	private boolean subDirHasNext() {
		boolean hasNextFile = subDirIter.hasNext();
		if (hasNextFile)
			return true;
		// Clearing the field sends next back to this level's cached nextFile.
		subDirIter = null;
		return false;
	}

	public boolean hasNext() {

		if (subDirIter == null) {
			return dirHasNext();
		}
		else {
			boolean subDirHasNextFile = subDirHasNext();
			if (subDirHasNextFile)
				return true;
			else
				return dirHasNext();
		}
	}

	public Object next() {
		if (subDirIter == null)
			return nextFile;
		else {
			return subDirIter.next();
		}

	}

	public void remove() {

	}

	FilteredDirIterator subDirIter;
	File nextFile;
	Iterator dirIter;
	private File dir;
	private FilenameFilter filter;
}
