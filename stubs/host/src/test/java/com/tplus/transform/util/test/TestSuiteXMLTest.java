package com.tplus.transform.util.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tplus.transform.util.test.report.TestReportGenerator;
import com.tplus.transform.util.test.report.TestReportOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestSuiteXMLTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A suite written and read back keeps what the test manager's dialogs set. */
  @Test
  public void roundTrip() throws Exception {
    File dir = folder.getRoot();
    TestSuite parent = new TestSuite(new File(dir, "base.xml").getPath());
    parent.setName("Base");
    parent.setTestEntity("Payment");
    TestSuiteXML.write(parent, parent.getFileName());
    new File(dir, "samples").mkdir();
    Files.write(new File(dir, "samples/a.txt").toPath(), "1".getBytes());
    Files.write(new File(dir, "samples/b.txt").toPath(), "2".getBytes());

    TestSuite suite = new TestSuite(new File(dir, "suite.xml").getPath());
    suite.setName("Suite");
    suite.setModule("a.b");
    suite.setTags("fast, nightly");
    suite.setOutputFilePattern("${name}-${channelName}.${ext}");
    suite.setParentTestSuite(TestSuiteXML.read(parent.getFileName()));
    suite.getTestComparisonOptions().setComparisonType(TestComparisonOptions.ComparisonType.Text);
    suite.getTestComparisonOptions().getTextComparisonOption().getMasks().add("\\d{4}-\\d\\d");
    ExecutionInfo action = new ExecutionInfo(suite);
    action.setExecutionTime(ExecutionTime.AfterSuite);
    action.setTestEntity("Cleanup");
    suite.getExecutionInfos().add(action);
    TestGroup group = new TestGroup("Group");
    suite.add(group);
    TestCase testCase = new TestCase();
    testCase.setName("Case");
    testCase.setDescription("two\nlines");
    testCase.setOperations("parse, validate");
    testCase.addParameter("samples/a.txt", "file");
    testCase.addParameter("text", null);
    testCase.addContextProperty("mode", "test");
    group.add(testCase);
    TestGroup wildcard = new TestGroup("Samples");
    suite.add(wildcard);
    wildcard.addParameter("samples/*.txt", "file");
    wildcard.expand();
    TestSuiteXML.write(suite, suite.getFileName());

    TestSuite read = TestSuiteXML.read(suite.getFileName());
    assertEquals("a.b", read.getModule());
    assertEquals("[fast, nightly]", read.getTags().toString());
    assertEquals("Payment", read.getParentTestSuite().getTestEntity());
    assertEquals(TestComparisonOptions.ComparisonType.Text,
        read.getTestComparisonOptions().getComparisonType());
    assertEquals("Cleanup", read.getExecutionInfos().get(0).getTestEntity());
    TestCase c = (TestCase) ((TestGroup) read.getItem("Group")).getItem("Case");
    assertSame(read, c.getTestSuite());
    assertEquals("two\nlines", c.getDescription());
    assertEquals("[parse, validate]", c.getOperations().toString());
    assertEquals("Payment", TestPropertiesHelper.getTestEntity(c));
    assertEquals("test", TestPropertiesHelper.getContextProperties(c).get(0).getValue());
    List<TestItem> samples = ((TestGroup) read.getItem("Samples")).getTestItems();
    assertEquals(2, samples.size());
    assertTrue(((TestGroup) read.getItem("Samples")).isWildcardGroup());
    assertEquals("b", samples.get(1).getName());
  }

  /** The executor writes each output, compares it with the expected file and sums up. */
  @Test
  public void executeAndReport() throws Exception {
    File dir = folder.getRoot();
    Files.write(new File(dir, "in.txt").toPath(), "abc".getBytes());
    new File(dir, "expected/S").mkdirs();
    Files.write(new File(dir, "expected/S/good-Default.txt").toPath(), "ABC".getBytes());
    Files.write(new File(dir, "expected/S/bad-Default.txt").toPath(), "xyz".getBytes());
    TestSuite suite = new TestSuite(new File(dir, "s.xml").getPath());
    suite.setName("S");
    suite.addParameter("in.txt", "file");
    for (String name : new String[] {"good", "bad", "broken"}) {
      TestCase testCase = new TestCase();
      testCase.setName(name);
      testCase.setTestEntity(name.equals("broken") ? null : "Upper");
      suite.add(testCase);
    }
    TestExecutor executor = new TestExecutor() {
      protected Map<String, Object> execute(String entity, List<String> operations,
          List<Object> inputs, Map<String, String> properties) {
        Map<String, Object> outputs = new HashMap<String, Object>();
        outputs.put("Default", new String((byte[]) inputs.get(0)).toUpperCase());
        if (entity == null) {
          throw new IllegalStateException("no entity");
        }
        return outputs;
      }
    };
    executor.setTestItem(suite);
    executor.setOutputStream(new ByteArrayOutputStream());
    TestResults results = (TestResults) executor.run();

    assertSame(suite, results.getTestSuites().get(0));
    TestCaseResult good = (TestCaseResult) results.getResult(suite.getItem("good"));
    assertEquals(TestResult.Status.Success, good.getStatus());
    assertEquals("ABC", new String(Files.readAllBytes(
        new File(good.getTestOutput().getOutputs().get(0).getValue()).toPath())));
    assertEquals(TestResult.Status.Failed, results.getTestStatus(suite.getItem("bad")));
    assertEquals(TestResult.Status.Error, results.getTestStatus(suite));
    assertNull(((TestCaseResult) results.getResult(suite.getItem("broken"))).getTestOutput());
    TestSummary summary = results.prepareSummary();
    assertEquals("Tests run: 3, Failed: 1, Error: 1, Skipped: 0", summary.toBriefString());

    TestReportOptions options = new TestReportOptions();
    options.setToDir(new File(dir, "report").getPath());
    options.setFormat("xml");
    options.setOption("merged");
    String report = new String(Files.readAllBytes(
        new File(new TestReportGenerator().generate(results, options)).toPath()));
    assertTrue(report, report.contains("<testsuite errors=\"1\" failures=\"1\" name=\"S\""));
  }
}
