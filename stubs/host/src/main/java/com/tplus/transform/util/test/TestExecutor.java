// Stand-in for the designer's class TestExecutor: runs the test cases of a suite, group or case,
// writes their outputs and compares them with the expected ones. Running an entity is the
// runtime's part: a deployed application's executor overrides execute().
package com.tplus.transform.util.test;

import com.tplus.transform.io.Base64Binary;
import com.tplus.transform.util.AbstractTask;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.NoOpTaskDisplayer;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.TaskDisplayer;
import com.tplus.transform.util.diff.DiffOptions;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

public class TestExecutor extends AbstractTask {
  private TestExecutionOptions options = new TestExecutionOptions();
  private TestItem testItem;
  private PrintStream out = System.out;

  public void setTestExecutionOptions(TestExecutionOptions options) {
    this.options = options;
  }

  /** The suite, group or case to run. */
  public void setTestItem(TestItem testItem) {
    this.testItem = testItem;
  }

  /** Where the run's log goes. */
  public void setOutputStream(OutputStream outputStream) {
    out = new PrintStream(outputStream, true);
  }

  /**
   * Runs the entity's operations on the inputs (a String, byte[] or null per parameter) and
   * returns its outputs by channel name; an "error" entry holds the error text.
   */
  protected Map<String, Object> execute(String entity, List<String> operations,
      List<Object> inputs, Map<String, String> contextProperties) throws Exception {
    throw new UnsupportedOperationException("No runtime to execute " + entity);
  }

  /**
   * Runs the item's cases and returns their results (TestResults); the displayer is told the
   * count done, the case running, an error and the summary so far after each case.
   */
  public Object run() throws Exception {
    TaskDisplayer displayer = taskDisplayer == null ? new NoOpTaskDisplayer() : taskDisplayer;
    TestResults results = new TestResults();
    TestSuite suite = testItem.getTestSuite();
    results.addTestSuite(suite);
    List<TestCase> testCases = new ArrayList<TestCase>();
    collect(testItem, testCases);
    runActions(suite, ExecutionTime.BeforeSuite);
    TestSummary summary = new TestSummary(testItem.getName());
    displayer.setCompletionStatus(testCases.size(), 0);
    for (TestCase testCase : testCases) {
      if (isStop()) {
        break;
      }
      displayer.setProgressMessage("Executing " + testCase.getName());
      TestResult result = runTestCase(testCase);
      results.setResult(testCase, result);
      summary.add(result);
      String line = "[" + result.getStatus() + "] " + testCase.getName()
          + (result.getMessage() == null ? "" : ": " + result.getMessage());
      out.println(line);
      if (result.getStatus() == TestResult.Status.Error) {
        displayer.setProgressErrorMessage(line);
      }
      displayer.setCompletionStatus(testCases.size(), summary.getTestCases());
      displayer.setPartialResult(summary);
    }
    runActions(suite, ExecutionTime.AfterSuite);
    String brief = summary.getName() + " - " + summary.toBriefString() + " (in "
        + summary.getElapsedTimeString() + ")";
    out.println(brief);
    displayer.setCompletionMessage(brief);
    return results;
  }

  private static void collect(TestItem item, List<TestCase> testCases) {
    if (item instanceof TestCase) {
      testCases.add((TestCase) item);
    } else {
      for (TestItem child : ((TestGroup) item).getTestItems()) {
        collect(child, testCases);
      }
    }
  }

  private TestResult runTestCase(TestCase testCase) {
    if (isSkipped(testCase)) {
      return new TestCaseResult(testCase, TestResult.Status.Skipped, null);
    }
    long start = System.currentTimeMillis();
    TestCaseResult result;
    try {
      result = check(testCase, execute(testCase));
    } catch (Exception e) {
      result = new TestCaseResult(testCase, TestResult.Status.Error, e.toString());
      StringWriter trace = new StringWriter();
      e.printStackTrace(new PrintWriter(trace));
      result.setDetailedError(trace.toString());
    }
    result.setElapsedTime(System.currentTimeMillis() - start);
    return result;
  }

  /** Skipped by the case or a group above it, or left out by the run's tags. */
  private boolean isSkipped(TestCase testCase) {
    Set<String> tags = new HashSet<String>();
    for (TestItem i = testCase; i != null; i = i.getParent()) {
      if (((AbstractTestItem) i).isSkip()) {
        return true;
      }
      tags.addAll(((AbstractTestItem) i).getTags());
    }
    List<String> include = options.getIncludeTags();
    return !include.isEmpty() && Collections.disjoint(include, tags)
        || !Collections.disjoint(options.getExcludeTags(), tags);
  }

  private Map<String, Object> execute(TestCase testCase) throws Exception {
    return execute(TestPropertiesHelper.getTestEntity(testCase),
        TestPropertiesHelper.getOperations(testCase),
        inputs(TestPropertiesHelper.getParameters(testCase), testCase),
        AbstractTestItem.getContextPropertiesAsMap(TestPropertiesHelper.getContextProperties(testCase)));
  }

  private static List<Object> inputs(List parameters, TestItem item) throws IOException {
    List<Object> inputs = new ArrayList<Object>();
    for (Object o : parameters) {
      Parameter p = (Parameter) o;
      inputs.add(p.isFile() ? IOUtil.readFile(IOUtil.getAbsolutePath(
          TestPropertiesHelper.getAbsoluteRootDirectory(item), p.getValue()))
          : p.isBinary() ? Base64Binary.toBinary(p.getValue())
          : "null".equals(p.getFormat()) ? null : p.getValue());
    }
    return inputs;
  }

  /**
   * Writes the outputs to the output and error folders and compares each with the file of the
   * same name in the expected folders.
   */
  private TestCaseResult check(TestCase testCase, Map<String, Object> outputs) throws Exception {
    String root = TestPropertiesHelper.getAbsoluteRootDirectory(testCase);
    String outputRoot = StringUtils.isEmpty(options.getOutputDirectory()) ? root
        : IOUtil.getAbsolutePath(root, options.getOutputDirectory());
    Map<String, String> macros = new HashMap<String, String>();
    macros.put("testsuite", testCase.getTestSuite().getName());
    macros.put("name", testCase.getName());
    macros.put("ext", "txt");
    for (Object o : TestPropertiesHelper.getParameters(testCase)) {
      if (((Parameter) o).isFile()) {
        macros.put("ext", IOUtil.getExtension(((Parameter) o).getValue()).replace(".", ""));
        break;
      }
    }
    String outputDir = get(testCase, AbstractTestItem::getOutputDirectory, "output/${testsuite}");
    String errorDir = get(testCase, AbstractTestItem::getErrorDirectory, "output/${testsuite}");
    String expectedOutputDir =
        get(testCase, AbstractTestItem::getExpectedOutputDirectory, "expected/${testsuite}");
    String expectedErrorDir =
        get(testCase, AbstractTestItem::getExpectedErrorDirectory, "expected/${testsuite}");
    String outputPattern =
        get(testCase, AbstractTestItem::getOutputFilePattern, "${name}-${channelName}.${ext}");
    String errorPattern = get(testCase, AbstractTestItem::getErrorFilePattern, "${name}.err.${ext}");
    TestOutput actual = new TestOutput(), expected = new TestOutput();
    List<String> differing = new ArrayList<String>();
    Map<String, TestResult.Status> statuses = new LinkedHashMap<String, TestResult.Status>();
    Map<String, Object> all = new LinkedHashMap<String, Object>(outputs);
    all.remove("performance");
    all.put("error", "".equals(all.get("error")) ? null : all.get("error"));
    for (Map.Entry<String, Object> e : all.entrySet()) {
      boolean error = e.getKey().equals("error");
      macros.put("channelName", error ? "" : e.getKey());
      String pattern = error ? errorPattern : outputPattern;
      File actualFile = file(outputRoot, error ? errorDir : outputDir, pattern, macros);
      File expectedFile = file(root, error ? expectedErrorDir : expectedOutputDir, pattern, macros);
      actualFile.delete();
      if (e.getValue() == null && !expectedFile.exists()) {
        continue;
      }
      if (e.getValue() != null) {
        actualFile.getParentFile().mkdirs();
        IOUtil.write(actualFile, e.getValue() instanceof byte[] ? (byte[]) e.getValue()
            : e.getValue().toString().getBytes());
      }
      if (error) {
        actual.setException(fileParameter(e.getKey(), actualFile));
        expected.setException(fileParameter(e.getKey(), expectedFile));
      } else {
        actual.getOutputs().add(fileParameter(e.getKey(), actualFile));
        expected.getOutputs().add(fileParameter(e.getKey(), expectedFile));
      }
      boolean same = actualFile.exists() && expectedFile.exists()
          && same(actualFile, expectedFile, TestPropertiesHelper.getTestComparisonOptions(testCase));
      statuses.put(e.getKey(), same ? TestResult.Status.Success : TestResult.Status.Failed);
      if (!same) {
        differing.add(e.getKey());
      }
    }
    TestCaseResult result = differing.isEmpty()
        ? new TestCaseResult(testCase, TestResult.Status.Success, null)
        : new TestCaseResult(testCase, TestResult.Status.Failed,
            "Differs from expected: " + String.join(", ", differing));
    result.setTestOutput(actual);
    result.setExpectedOutput(expected);
    for (Map.Entry<String, TestResult.Status> e : statuses.entrySet()) {
      result.setParameterResult(e.getKey(), e.getValue());
    }
    return result;
  }

  private static String get(TestItem item, Function<AbstractTestItem, String> getter, String dflt) {
    return TestPropertiesHelper.get(item, getter, dflt);
  }

  private static File file(String base, String folder, String pattern, Map<String, String> macros) {
    return new File(IOUtil.getAbsolutePath(base, StringUtils.replacePropertyInString(folder, macros)),
        StringUtils.replacePropertyInString(pattern, macros));
  }

  private static Parameter fileParameter(String name, File file) {
    Parameter p = new Parameter(file.getAbsolutePath(), "file");
    p.setName(name);
    return p;
  }

  private boolean same(File actual, File expected, TestComparisonOptions comparison) throws Exception {
    byte[] a = IOUtil.readFile(actual.getPath()), x = IOUtil.readFile(expected.getPath());
    if (comparison.getComparisonType() == TestComparisonOptions.ComparisonType.Binary) {
      return Arrays.equals(a, x);
    }
    if (comparison.getComparisonType() == TestComparisonOptions.ComparisonType.Custom) {
      return !execute(comparison.getCustomComparisonOption().getFlowName(), new ArrayList<String>(),
          Arrays.<Object>asList(a, x), new HashMap<String, String>()).containsKey("error");
    }
    DiffOptions diff = comparison.getTextComparisonOption();
    return diff.apply(new String(a)).equals(diff.apply(new String(x)));
  }

  private void runActions(TestSuite suite, ExecutionTime time) {
    for (ExecutionInfo info : suite.getExecutionInfos()) {
      if (info.getExecutionTime() == time) {
        try {
          Object error = execute(info.getTestEntity(), info.getOperations(),
              inputs(info.getParameters(), info),
              AbstractTestItem.getContextPropertiesAsMap(suite.getContextProperties())).get("error");
          if (error != null) {
            out.println(time + " " + info.getTestEntity() + ": " + error);
          }
        } catch (Exception e) {
          out.println(time + " " + info.getTestEntity() + ": " + e);
        }
      }
    }
  }

  /**
   * Runs the case repeatedly and prints the timings: -perf:N or -profile:N runs it N times, on
   * each number of threads of -threads:a,b,...
   */
  public void runCommand(TestCase testCase, String[] commandOptions) throws Exception {
    int count = 1;
    String[] threads = {"1"};
    for (String option : commandOptions) {
      if (option.startsWith("-threads:")) {
        threads = StringUtils.rightStr(option, ":").split(",");
      } else if (option.startsWith("-perf:") || option.startsWith("-profile:")) {
        count = Integer.parseInt(StringUtils.rightStr(option, ":").trim());
      }
    }
    String entity = TestPropertiesHelper.getTestEntity(testCase);
    List<String> operations = TestPropertiesHelper.getOperations(testCase);
    List<Object> inputs = inputs(TestPropertiesHelper.getParameters(testCase), testCase);
    Map<String, String> properties =
        AbstractTestItem.getContextPropertiesAsMap(TestPropertiesHelper.getContextProperties(testCase));
    for (String t : threads) {
      ExecutorService pool = Executors.newFixedThreadPool(Integer.parseInt(t.trim()));
      List<Future<?>> runs = new ArrayList<Future<?>>();
      long start = System.nanoTime();
      for (int i = 0; i < count; i++) {
        runs.add(pool.submit(() -> execute(entity, operations, inputs, properties)));
      }
      try {
        for (Future<?> run : runs) {
          run.get();
        }
      } finally {
        pool.shutdown();
      }
      double ms = (System.nanoTime() - start) / 1e6;
      out.println(String.format("%s: %d runs on %s thread(s) in %.0f ms, %.3f ms a run, %.0f runs/s",
          testCase.getName(), count, t.trim(), ms, ms / count, count * 1000 / ms));
    }
  }
}
