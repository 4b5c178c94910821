// Stand-in for the designer's enum ExecutionTime: when a suite's pre/post action runs.
package com.tplus.transform.util.test;

public enum ExecutionTime {
  BeforeSuite, AfterSuite
}
