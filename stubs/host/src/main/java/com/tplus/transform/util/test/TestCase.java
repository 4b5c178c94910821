// Stand-in for the designer's class TestCase: one run of the target entity on its parameters.
package com.tplus.transform.util.test;

public class TestCase extends AbstractTestItem {
  /** Made by a wildcard group from a file it matched; such cases are not stored. */
  boolean generated;
}
