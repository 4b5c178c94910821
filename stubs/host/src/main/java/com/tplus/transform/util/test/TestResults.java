// Stand-in for the designer's class TestResults: the results of the cases of the suites run, kept
// by the very item objects that were run.
package com.tplus.transform.util.test;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class TestResults {
  private final List<TestSuite> testSuites = new ArrayList<TestSuite>();
  private final Map<TestItem, TestResult> results = new IdentityHashMap<TestItem, TestResult>();

  /** The suites run (TestSuite elements). */
  public List getTestSuites() {
    return testSuites;
  }

  public void addTestSuite(TestSuite testSuite) {
    if (!testSuites.contains(testSuite)) {
      testSuites.add(testSuite);
    }
  }

  public void setResult(TestCase testCase, TestResult result) {
    results.put(testCase, result);
  }

  /** A case's result; for a group, one summing up its cases; null when none of them ran. */
  public TestResult getResult(TestItem item) {
    if (item instanceof TestGroup) {
      TestSummary summary = prepareSummary((TestGroup) item);
      if (summary.getTestCases() == 0) {
        return null;
      }
      TestResult result = new TestResult(summary.getStatus(), summary.toBriefString());
      result.setElapsedTime(summary.getElapsedTime());
      return result;
    }
    return results.get(item);
  }

  /** A case's status (Unknown when not run); for a group, the worst of its items'. */
  public TestResult.Status getTestStatus(TestItem item) {
    if (item instanceof TestGroup) {
      TestResult.Status status = TestResult.Status.Success;
      for (TestItem child : ((TestGroup) item).getTestItems()) {
        status = status.union(getTestStatus(child));
      }
      return status;
    }
    TestResult result = results.get(item);
    return result == null ? TestResult.Status.Unknown : result.getStatus();
  }

  public TestSummary prepareSummary() {
    return prepareSummary("All Tests", testSuites);
  }

  public TestSummary prepareSummary(TestGroup testGroup) {
    TestSummary summary = new TestSummary(testGroup.getName());
    add(summary, testGroup);
    return summary;
  }

  /** The summary of the suites (TestSuite elements). */
  public TestSummary prepareSummary(List testSuites) {
    return prepareSummary("Test Suites", testSuites);
  }

  private TestSummary prepareSummary(String name, List testSuites) {
    TestSummary summary = new TestSummary(name);
    for (Object testSuite : testSuites) {
      add(summary, (TestGroup) testSuite);
    }
    return summary;
  }

  private void add(TestSummary summary, TestGroup testGroup) {
    for (TestItem item : testGroup.getTestItems()) {
      if (item instanceof TestGroup) {
        add(summary, (TestGroup) item);
      } else if (results.get(item) != null) {
        summary.add(results.get(item));
      }
    }
  }

  /** Adds the other's suites and results, replacing the results of cases run again. */
  public void merge(TestResults other) {
    for (TestSuite testSuite : other.testSuites) {
      addTestSuite(testSuite);
    }
    results.putAll(other.results);
  }

  /** The results of those suites only. */
  public TestResults subresults(List<TestSuite> suites) {
    TestResults sub = new TestResults();
    for (TestSuite testSuite : suites) {
      if (testSuites.contains(testSuite)) {
        sub.addTestSuite(testSuite);
      }
    }
    for (Map.Entry<TestItem, TestResult> e : results.entrySet()) {
      if (sub.testSuites.contains(e.getKey().getTestSuite())) {
        sub.results.put(e.getKey(), e.getValue());
      }
    }
    return sub;
  }

  public void removeTestSuite(TestSuite testSuite) {
    testSuites.remove(testSuite);
    results.keySet().removeIf(item -> item.getTestSuite() == testSuite);
  }

  public void removeAll() {
    testSuites.clear();
    results.clear();
  }
}
