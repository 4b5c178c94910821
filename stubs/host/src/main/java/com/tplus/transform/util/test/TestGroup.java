// Stand-in for the designer's class TestGroup: an ordered group of test cases and groups. A
// wildcard group (a "file" parameter with * or ?) holds one case per file that matches.
package com.tplus.transform.util.test;

import com.tplus.transform.util.GlobFilenameFilter;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestGroup extends AbstractTestItem {
  private final List<TestItem> testItems = new ArrayList<TestItem>();

  public TestGroup(String name) {
    setName(name);
  }

  public List<TestItem> getTestItems() {
    return testItems;
  }

  /** Appends the item and makes this group its parent. */
  public void add(TestItem item) {
    testItems.add(item);
    ((AbstractTestItem) item).setParent(this);
  }

  public void delete(TestItem item) {
    testItems.remove(item);
  }

  /** The child of that name, or null. */
  public TestItem getItem(String name) {
    for (TestItem item : testItems) {
      if (StringUtils.equals(name, item.getName())) {
        return item;
      }
    }
    return null;
  }

  public boolean isWildcardGroup() {
    for (Parameter p : getParameters()) {
      if (p.isFile() && p.getValue() != null && StringUtils.indexOneOf(p.getValue(), "*?") >= 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Replaces the cases made from the wildcards by one case per file that matches now (files of
   * the wildcard's folder, relative to the root directory), named by the file's base name.
   */
  public void expand() {
    for (Iterator<TestItem> i = testItems.iterator(); i.hasNext(); ) {
      TestItem item = i.next();
      if (item instanceof TestCase && ((TestCase) item).generated) {
        i.remove();
      }
    }
    String root = TestPropertiesHelper.getAbsoluteRootDirectory(this);
    for (Parameter p : getParameters()) {
      if (p.isFile() && p.getValue() != null && StringUtils.indexOneOf(p.getValue(), "*?") >= 0) {
        File glob = new File(IOUtil.getAbsolutePath(root, p.getValue()));
        for (Object path : IOUtil.getAllFiles(glob.getParent(), false,
            new GlobFilenameFilter(glob.getName()))) {
          TestCase testCase = new TestCase();
          testCase.generated = true;
          testCase.setName(IOUtil.getBaseName((String) path));
          testCase.addParameter(IOUtil.getRelativePath(root, (String) path), "file");
          add(testCase);
        }
      }
    }
  }
}
