/*
 * Shows one test case's actual outputs against its expected outputs, one tab of text differences
 * per output parameter, with an extra tab for exceptions and an error page when the run produced
 * no output. setResult rebuilds the tabs, and the previous, next and export actions then work on
 * whichever diff tab is selected. showSimulatorComparison opens a separate window that compares
 * the same outputs with what the simulator frame currently holds, fetched by parameter name.
 * copyOutputToExpected overwrites expected-output files with the actual ones. The last result
 * passed to setResult is kept so the later actions can reuse it.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.design.ui.diff.TextDiffPanel;
import com.tplus.transform.io.Base64Binary;
import com.tplus.transform.swing.SmartTabbedPane;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.diff.DiffOptions;
import com.tplus.transform.util.test.Parameter;
import com.tplus.transform.util.test.TestCase;
import com.tplus.transform.util.test.TestCaseResult;
import com.tplus.transform.util.test.TestComparisonOptions;
import com.tplus.transform.util.test.TestOutput;
import com.tplus.transform.util.test.TestPropertiesHelper;
import com.tplus.transform.util.test.TestResult.Status;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class TestCaseResultDisplayPanel extends JPanel {
	/**
	 * Shared by setResult and the navigation actions; showSimulatorComparison builds its own tab
	 * pane instead, so this one is never touched by it.
	 */
	JTabbedPane resultTab = SmartTabbedPane.createSmall(JTabbedPane.BOTTOM, false);
	private TestCaseResult testResult;
	private TestResultPanel testResultPanel;
	
	TestCaseResultDisplayPanel(TestResultPanel testResultPanel) {
		this.testResultPanel = testResultPanel;
		setLayout(new BorderLayout());
		add(resultTab);
	}
	/**
	 * Must be called before showSimulatorComparison or copyOutputToExpected(), which read the
	 * stored result; a null result leaves the tab pane empty.
	 */
	void setResult(TestCase testCase, TestCaseResult testResult) {
		this.testResult = testResult;
		createComparisonPanes(testCase, testResult, resultTab);
	}

	/**
	 * Tabs that are not diff panels, such as the error page, ignore this and the next two actions.
	 */
	public void previous() {
		Component selectedComponent = resultTab.getSelectedComponent();
		if (selectedComponent instanceof TextDiffPanel) {
			TextDiffPanel textDiffPanel = (TextDiffPanel) selectedComponent;
			textDiffPanel.previous();
		}
	}
	

	public void next() {
		Component selectedComponent = resultTab.getSelectedComponent();
		if (selectedComponent instanceof TextDiffPanel) {
			TextDiffPanel textDiffPanel = (TextDiffPanel) selectedComponent;
			textDiffPanel.next();
		}
	}

	public void export() {
		Component selectedComponent = resultTab.getSelectedComponent();
		if (selectedComponent instanceof TextDiffPanel) {
			TextDiffPanel textDiffPanel = (TextDiffPanel) selectedComponent;
			textDiffPanel.exportHTMLReport();
		}
	}

	/**
	 * Each call opens a new window that is disposed on close; the title dereferences the stored
	 * result, so setResult must have been given a non-null result first.
	 */
	public void showSimulatorComparison() {
		JTabbedPane resultTab = SmartTabbedPane.createSmall(JTabbedPane.BOTTOM);
		compareOutputWithSimulatorOutput(testResult, resultTab);
		JFrame jFrame = new JFrame();
		jFrame.setLayout(new BorderLayout());
		jFrame.add(resultTab);
		jFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		jFrame.setSize(800, 500);
		jFrame.setTitle(testResult.getTestCase().getName() + " - Output vs Simulator Output");
		jFrame.setVisible(true);
	}

	/**
	 * Pairs outputs with simulator data by parameter name rather than by position, and has no
	 * stored per-parameter status, so statuses are only known after each diff panel has compared.
	 */
	private void compareOutputWithSimulatorOutput(TestCaseResult result, JTabbedPane resultTab) {
		TestOutput testOutput = result.getTestOutput();
		if (testOutput == null) {
			JPanel panel = createErrorPanel(result);
			resultTab.addTab("Error", panel);
			return;
		}
		List<Parameter> outputs = testOutput.getOutputs();
		TestComparisonOptions testComparisonOptions = TestPropertiesHelper.getTestComparisonOptions(result.getTestCase());
		DiffOptions diffOptions = testComparisonOptions.getTextComparisonOption();

		for (int i = 0; i < outputs.size(); i++) {
			Parameter parameter = outputs.get(i);
			Parameter expectedParameter = getSimulatorOutput(parameter.getName());
			TextDiffPanel textDiffPanel = createComparisonPane(parameter, expectedParameter, diffOptions);
			resultTab.addTab(parameter.getName(), null, textDiffPanel);
		}
		Parameter simulatorException = getSimulatorException();

		if (testOutput.getException() != null || simulatorException != null) {
			resultTab.addTab("Exception", createComparisonPane(testOutput.getException(), simulatorException,
					diffOptions));
		}
		// Status icons depend on the diff results, so they are set once the panels have compared
		SwingUtils.invokeAfter(200, new Runnable() {
			@Override
			public void run() {
				Status selectStatus = null;
				int selectIndex=0;
				// This loop covers every tab, the Exception tab included, and picks the first tab
				// with loaded content whose status is declared latest in Status, the same rule
				// createComparisonPanes applies to stored statuses.
				for (int i = 0; i < resultTab.getTabCount(); i++) {
					Component tabComponent = resultTab.getComponentAt(i);
					if (tabComponent instanceof TextDiffPanel) {
						TextDiffPanel textDiffPanel = (TextDiffPanel) tabComponent;
						Status status = textDiffPanel.hasDiffs() ? Status.Failed : Status.Success;
						resultTab.setIconAt(i, TestResultPanel.getStatusIcon(status));
						boolean contentExists = Boolean.TRUE.equals(textDiffPanel.getClientProperty("output"));
						if (contentExists && (selectStatus == null || (status.compareTo(selectStatus) > 0))) {
							selectStatus = status;
							selectIndex = i;
						}
					}
				}
				if (selectIndex >= 0) {
					resultTab.setSelectedIndex(selectIndex);
				}
			}
		});
	}
	private Parameter getSimulatorException() {
		String data = testResultPanel.getSimulatorFrame().getExceptionData();
		Parameter parameter = new Parameter(data,"string");
		parameter.setName("Exception");
		return parameter;
	}
	/**
	 * Byte data from the simulator is Base64 encoded and marked binary so populateDiffPanel can
	 * decode it back; anything else is cast to String, so other types would fail here.
	 */
	Parameter getSimulatorOutput(String name) {
		Object data = testResultPanel.getSimulatorFrame().getOutputData(name);
		String value;
		String format;
		if (data instanceof byte[]) {
			byte[] bytes = (byte[]) data;
			value = Base64Binary.fromBinary(bytes);
			format = "binary";
		}
		else {
			value = (String) data;
			format = "string";
		}
		Parameter parameter = new Parameter(value, format);
		parameter.setName(name);
		return parameter;
	}

	private static void createComparisonPanes(TestCase testCase, TestCaseResult result, JTabbedPane resultTab) {
		// Clearing first keeps each output's tab index equal to its list index, which selectIndex
		// relies on.
		resultTab.removeAll();
		if (result == null) {
			return;
		}
		
		TestOutput testOutput = result.getTestOutput();
		if (testOutput == null) {
			JPanel panel = createErrorPanel(result);
			resultTab.addTab("Error", panel);
			return;
		}
		TestOutput expectedOutput = result.getExpectedOutput();
		List<Parameter> outputs = testOutput.getOutputs();
		List<Parameter> expectedOutputs = expectedOutput.getOutputs();
		
		Status selectStatus = null;
		int selectIndex=0;
		TestComparisonOptions testComparisonOptions = TestPropertiesHelper.getTestComparisonOptions(testCase);
		DiffOptions diffOptions = testComparisonOptions.getTextComparisonOption();
		
		for (int i = 0; i < outputs.size(); i++) {
			Parameter parameter = outputs.get(i);
			// Expected outputs are matched by position, not by name, so the expected list must be
			// at least as long as the actual list.
			Parameter expectedParameter = expectedOutputs.get(i);
			TextDiffPanel panel = createComparisonPane(parameter, expectedParameter, diffOptions);
			TestCaseResult.ParameterResult parameterResult = result.getParameterResult(parameter.getName());
			// A parameter with no recorded result gets Status.Unknown, and its tab still competes
			// for selection.
			Status status = parameterResult == null ? Status.Unknown : parameterResult.getStatus();
			resultTab.addTab(parameter.getName(), TestResultPanel.getStatusIcon(status), panel);
			boolean contentExists = Boolean.TRUE.equals(panel.getClientProperty("output"));
			// Only tabs where at least one side loaded can be selected; among them a status
			// declared later in Status wins, and on a tie the earlier tab is kept.
			if (contentExists && (selectStatus == null || (status.compareTo(selectStatus) > 0))) {
				selectStatus = status;
				selectIndex = i;
			}
		}
		// The Exception tab is added after the loop, so it is never picked by the selection above.
		if (testOutput.getException() != null || expectedOutput.getException() != null) {
			resultTab.addTab("Exception", createComparisonPane(testOutput.getException(), expectedOutput.getException(), diffOptions));
		}
		if (selectIndex >= 0) {
			resultTab.setSelectedIndex(selectIndex);
		}
	}

	/**
	 * Message and detailed error are each optional; both are escaped so their text shows literally
	 * instead of being read as HTML.
	 */
	private static JPanel createErrorPanel(TestCaseResult testResult) {
		JPanel jPanel = new JPanel();
		JEditorPane jEditorPane = new JEditorPane();
		jEditorPane.setContentType("text/html");
		HTMLEditorKit kit = (HTMLEditorKit) jEditorPane.getEditorKit();
		StyleSheet styleSheet = kit.getStyleSheet();
		styleSheet.addRule("body {color:#000; font-family:verdana,times; margin: 4px; }");
		StringBuffer toSet = new StringBuffer();
		toSet.append("<html>\n");
		toSet.append("<body>\n");
		if (testResult.getMessage() != null) {
			toSet.append("<h1>").append(escape(testResult.getMessage())).append("</h1>");
		}
		toSet.append("<br>");
		if (testResult.getDetailedError() != null) {
			toSet.append("<pre>").append(escape(testResult.getDetailedError())).append("</pre>");
		}
		toSet.append("</body>\n");
		toSet.append("</html>\n");
		jEditorPane.setEditable(false);
		jEditorPane.setText(toSet.toString());
		// Keeps the caret at the top so the pane opens scrolled to the start of the message.
		jEditorPane.select(0, 0);
		jPanel.setLayout(new BorderLayout());
		jPanel.add(new JScrollPane(jEditorPane));
		return jPanel;
	}

	/** The text as HTML shows it, angle brackets and ampersands included. */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}


	void copyOutputToExpected() throws Exception {
		copyOutputToExpected(testResult);
	}

	/**
	 * Parameter values are treated as file paths; outputs are paired with expected outputs by
	 * position, and the exception pair is copied the same way.
	 */
	public static void copyOutputToExpected(TestCaseResult testResult) throws Exception {
		if (testResult == null) {
			return;
		}
		TestOutput testOutput = testResult.getTestOutput();
		if (testOutput == null) {
			return;
		}
		TestOutput expectedOutput = testResult.getExpectedOutput();
		List<Parameter> outputs = testOutput.getOutputs();
		List<Parameter> expectedOutputs = expectedOutput.getOutputs();
		for (int i = 0; i < outputs.size(); i++) {
			Parameter parameter = outputs.get(i);
			Parameter expectedParameter = expectedOutputs.get(i);
			copyFiles(parameter, expectedParameter);
		}
		Parameter outputException = testOutput.getException();
		Parameter expectedException = expectedOutput.getException();
		copyFiles(outputException, expectedException);
	}
	/**
	 * Makes the expected file mirror the output file: copies it when it exists, otherwise deletes
	 * the expected file so a missing output stays missing; a null on either side is skipped.
	 */
	private static boolean copyFiles(Parameter from, Parameter to) throws Exception {
		if (from == null || to == null) {
			return true;
		}
		String outputFile = from.getValue();
		String expectedFile = to.getValue();
		File parentFile = new File(expectedFile).getParentFile();
		if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
			throw new Exception("Error creating expected output folder "+parentFile.getAbsolutePath());
		}
		if (new File(outputFile).exists()) {
			if (!IOUtil.copyFile(outputFile, expectedFile)) {
				throw new Exception("Error copy to file "+expectedFile);
			}
		}
		else {
			File expected = new File(expectedFile);
			if (expected.exists() && !expected.delete()) {
				throw new Exception("Error deleting file "+expectedFile);
			}
		}
		return true;
	}
	/**
	 * The panel is stripped to the bare diff view; a side whose file cannot be read is left empty
	 * instead of failing the whole tab.
	 */
	private static TextDiffPanel createComparisonPane(Parameter parameter, Parameter expectedParameter, DiffOptions diffOptions) {
		TextDiffPanel textDiffPanel = new TextDiffPanel();
		textDiffPanel.showFileTextField(false);
		textDiffPanel.showStatusBar(false);
		textDiffPanel.showToolbar(false);
		textDiffPanel.showMenuBar(false);
		textDiffPanel.showLineNumber(false);
		textDiffPanel.setDiffOptions(diffOptions);
		boolean contentExists = false;
		if (parameter != null) {
			try {
				populateDiffPanel(parameter, textDiffPanel, true);
				contentExists = true;
			} catch (IOException e) {
			}
		}
		if (expectedParameter != null) {
			try {
				populateDiffPanel(expectedParameter, textDiffPanel, false);
				contentExists = true;
			} catch (IOException e) {
			}
		}
		textDiffPanel.compareNow();
		// Marks whether either side could be loaded; used when choosing the tab to select
		textDiffPanel.putClientProperty("output", contentExists);
		return textDiffPanel;
	}

	/**
	 * The first flag picks the left (actual) or right (expected) side; a parameter that is neither
	 * file, string nor binary sets null text without naming that side.
	 */
	private static void populateDiffPanel(Parameter parameter, TextDiffPanel textDiffPanel, boolean first) throws IOException {
		String value = parameter.getValue();
		String text = null;
		if (parameter.isFile()) {
			text = IOUtil.readFileAsString(value);
			textDiffPanel.setFileName(value, first);
		}
		else if (parameter.isString()) {
			text = value;
			textDiffPanel.setFileName("untitled",first);
		}
		else if (parameter.isBinary()) {
			byte[] bytes = Base64Binary.toBinary(value);
			// The decoded bytes are turned into text with the platform default charset.
			text = new String(bytes); //TODO improve binary comparison
			textDiffPanel.setFileName("untitled",first);
		}
		
		if (first) {
			textDiffPanel.setText1(text, "");
		}
		else {
			textDiffPanel.setText2(text, "");
		}
	}


}
