// Stand-in for the designer's class TestReportGenerator: writes a report of test results into a
// folder: JUnit-style XML (one TEST-<suite>.xml per suite, or TESTS-TestSuites.xml with them
// all) or an HTML page (junit-noframes.html, or with index.html framing a list of the suites).
// Both report types give this same layout.
package com.tplus.transform.util.test.report;

import com.tplus.transform.util.test.TestCaseResult;
import com.tplus.transform.util.test.TestGroup;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestResult;
import com.tplus.transform.util.test.TestResults;
import com.tplus.transform.util.test.TestSuite;
import com.tplus.transform.util.test.TestSummary;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TestReportGenerator {
  /** Writes the report and returns its main file, or null when there is none. */
  public String generate(TestResults results, TestReportOptions options) throws Exception {
    File dir = new File(options.getToDir());
    dir.mkdirs();
    List suites = results.getTestSuites();
    if ("xml".equals(options.getFormat())) {
      File main = null;
      Document merged = XMLUtils.newDocument();
      merged.appendChild(merged.createElement("testsuites"));
      for (Object o : suites) {
        TestSuite suite = (TestSuite) o;
        if ("single".equals(options.getOption())) {
          Document doc = XMLUtils.newDocument();
          doc.appendChild(suiteElement(doc, suite, results));
          File file = new File(dir, "TEST-" + suite.getName() + ".xml");
          XMLUtils.write(doc, file.getPath());
          main = main == null ? file : main;
        } else {
          merged.getDocumentElement().appendChild(suiteElement(merged, suite, results));
        }
      }
      if (!"single".equals(options.getOption())) {
        main = new File(dir, "TESTS-TestSuites.xml");
        XMLUtils.write(merged, main.getPath());
      }
      return main == null ? null : main.getPath();
    }
    StringBuilder page = new StringBuilder("<html><head><meta charset='utf-8'>"
        + "<title>Test Results</title></head><body><h1>Test Results</h1><table border='1'>"
        + "<tr><th>Test Suite</th><th>Tests</th><th>Failures</th><th>Errors</th><th>Skipped</th><th>Time</th></tr>");
    StringBuilder list = new StringBuilder("<html><body><h3>Test Suites</h3>");
    for (int i = 0; i < suites.size(); i++) {
      TestSummary s = results.prepareSummary((TestSuite) suites.get(i));
      page.append("<tr><td><a href='#s" + i + "'>" + esc(s.getName()) + "</a></td><td>"
          + s.getTestCases() + "</td><td>" + s.getFailedTestCases() + "</td><td>"
          + s.getErrorTestCases() + "</td><td>" + s.getSkippedTestCases() + "</td><td>"
          + s.getElapsedTimeString() + "</td></tr>");
      list.append("<a href='junit-noframes.html#s" + i + "' target='main'>" + esc(s.getName())
          + "</a><br>");
    }
    page.append("</table>");
    for (int i = 0; i < suites.size(); i++) {
      TestSuite suite = (TestSuite) suites.get(i);
      page.append("<h2><a name='s" + i + "'></a>" + esc(suite.getName()) + "</h2>"
          + "<table border='1'><tr><th>Test Case</th><th>Status</th><th>Message</th><th>Time</th></tr>");
      for (Object[] row : rows(suite, results)) {
        TestResult r = (TestResult) row[2];
        page.append("<tr><td>" + esc(row[0] + "." + ((TestItem) row[1]).getName()) + "</td><td>"
            + r.getStatus() + "</td><td>" + esc(r.getMessage()) + "</td><td>"
            + r.getElapsedTime() / 1000.0 + " s</td></tr>");
      }
      page.append("</table>");
    }
    File main = write(new File(dir, "junit-noframes.html"), page.append("</body></html>"));
    if ("noframes".equals(options.getOption())) {
      return main.getPath();
    }
    write(new File(dir, "overview.html"), list.append("</body></html>"));
    return write(new File(dir, "index.html"), "<html><frameset cols='25%,*'>"
        + "<frame src='overview.html'><frame src='junit-noframes.html' name='main'>"
        + "</frameset></html>").getPath();
  }

  private static Element suiteElement(Document doc, TestSuite suite, TestResults results) {
    TestSummary s = results.prepareSummary(suite);
    Element e = doc.createElement("testsuite");
    e.setAttribute("name", suite.getName());
    e.setAttribute("tests", String.valueOf(s.getTestCases()));
    e.setAttribute("failures", String.valueOf(s.getFailedTestCases()));
    e.setAttribute("errors", String.valueOf(s.getErrorTestCases()));
    e.setAttribute("skipped", String.valueOf(s.getSkippedTestCases()));
    e.setAttribute("time", String.valueOf(s.getElapsedTime() / 1000.0));
    for (Object[] row : rows(suite, results)) {
      TestResult r = (TestResult) row[2];
      Element c = (Element) e.appendChild(doc.createElement("testcase"));
      c.setAttribute("classname", (String) row[0]);
      c.setAttribute("name", ((TestItem) row[1]).getName());
      c.setAttribute("time", String.valueOf(r.getElapsedTime() / 1000.0));
      String tag = r.getStatus() == TestResult.Status.Failed ? "failure"
          : r.getStatus() == TestResult.Status.Error ? "error"
          : r.getStatus() == TestResult.Status.Skipped ? "skipped" : null;
      if (tag != null) {
        Element status = (Element) c.appendChild(doc.createElement(tag));
        if (r.getMessage() != null) {
          status.setAttribute("message", r.getMessage());
        }
        if (r instanceof TestCaseResult && ((TestCaseResult) r).getDetailedError() != null) {
          status.setTextContent(((TestCaseResult) r).getDetailedError());
        }
      }
    }
    return e;
  }

  /** {group path, case, result} of each case of the suite that has a result. */
  private static List<Object[]> rows(TestSuite suite, TestResults results) {
    List<Object[]> rows = new ArrayList<Object[]>();
    rows(suite, suite.getName(), results, rows);
    return rows;
  }

  private static void rows(TestGroup group, String path, TestResults results, List<Object[]> rows) {
    for (TestItem item : group.getTestItems()) {
      if (item instanceof TestGroup) {
        rows((TestGroup) item, path + "." + item.getName(), results, rows);
      } else if (results.getResult(item) != null) {
        rows.add(new Object[] {path, item, results.getResult(item)});
      }
    }
  }

  private static File write(File file, CharSequence text) throws Exception {
    Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    return file;
  }

  private static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
  }
}
