/*
 * Yields the filtered files of a directory tree in random order. Entries are drawn from a
 * RandomListIterator. When a directory is drawn, it gives up one file from its own nested iterator
 * and goes back into the pool, so files from different subdirectories interleave instead of
 * arriving in blocks. hasNext draws and stores the file, and next only returns it.
 */
package com.cyrilin.designer.simulator.addin.test;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilteredRandomDirIterator implements Iterator {

	public FilteredRandomDirIterator(File dir, FilenameFilter filter) {
		this.dir = dir;
		this.filter = filter;
		List fileList = Arrays.asList(dir.listFiles(filter));
		this.dirIter = new RandomListIterator(fileList);
	}

	private boolean dirHasNext() {
		boolean hasNextFile = dirIter.hasNext();
		if (hasNextFile) {
			File file = (File) dirIter.next();
			if (file.isDirectory()) {
				File subDir = file;
				// Nested iterators are kept by simple name, so a directory drawn again resumes
				// where it left off; names are unique among one directory's children.
				Iterator subDirIter = (Iterator) subDirIterMap.get(subDir.getName());
				if (subDirIter == null) {
					subDirIter = new FilteredRandomDirIterator(subDir, filter);
					subDirIterMap.put(subDir.getName(), subDirIter);
				}
				boolean subDirHasNextFile = subDirHasNext(subDirIter, subDir);
				if (subDirHasNextFile)
					return true;
				else
					return dirHasNext();
			}
			else {
				nextFile = file;
				return true;
			}
		}
		return false;
	}

	// Takes the next file from the sub directory and puts the directory back for later picks
	private boolean subDirHasNext(Iterator subDirIter, File subDir) {
		boolean hasNextFile = subDirIter.hasNext();
		if (hasNextFile) {
			nextFile = (File) subDirIter.next();
			((RandomListIterator) this.dirIter).addItem(subDir);
			return true;
		}
		return false;
	}

	public boolean hasNext() {

		return dirHasNext();
	}

	public Object next() {
		return nextFile;
	}

	public void remove() {

	}

	Map subDirIterMap = new HashMap();
	File nextFile;
	Iterator dirIter;
	private File dir;
	private FilenameFilter filter;
}
