/*
 * Runs a directory of data files as test cases through the simulator and reports counts and
 * elapsed time in the frame. onRunTestDataSet shows the options dialog on a cached options object
 * whose default directories follow the active file, and runTestSuite turns those options into
 * arguments for runTestDataSet. That method configures a TestSuite, attaches a
 * TestExecutorSimulatorImpl and runs the suite inside a TaskExecutionDialog. The executor submits
 * each file's bytes with the frame's selected formats, channels and context properties, and turns
 * the returned channel map into test outputs.
 */
package com.cyrilin.designer.simulator.addin;

import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.TaskExecutionDialog;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.MessageListener;
import com.cyrilin.designer.simulator.addin.test.ByteArrayTestOutput;
import com.cyrilin.designer.simulator.addin.test.DataFilenameFilter;
import com.cyrilin.designer.simulator.addin.test.FileTestInput;
import com.cyrilin.designer.simulator.addin.test.TestException;
import com.cyrilin.designer.simulator.addin.test.TestExecutor;
import com.cyrilin.designer.simulator.addin.test.TestInput;
import com.cyrilin.designer.simulator.addin.test.TestOutput;
import com.cyrilin.designer.simulator.addin.test.TestOutputs;
import com.cyrilin.designer.simulator.addin.test.TestOutputsImpl;
import com.cyrilin.designer.simulator.addin.test.TestSuite;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Map;

public class TestRunner {
	SimulatorFrameWithDesigner simulatorFrame;
	
	TestRunner(SimulatorFrameWithDesigner simulatorFrame) {
		this.simulatorFrame = simulatorFrame;
	}

	public void onRunTestDataSet() {

		RunTestDataSetOptions options = getRunTestDataSetOptions();
		RunTestDataSetPanel runTestDataSetPanel = new RunTestDataSetPanel(options);
		boolean ok;
		ok = runTestDataSetPanel.showDialog(simulatorFrame, "Run Test Data Set");

		// The suite runs only if the dialog returns true; runTestSuite then reads the same options
		// object that was given to the panel.
		if (ok) {
			runTestSuite(options);
		}
	}

	void runTestSuite(RunTestDataSetOptions options) {
		try {
			String inDirName = options.getRunFromDirectory();
			String outDirName = options.getOutputDirectory();
			String errDirName = options.getErrorDirectory();
			boolean includeSubDirs = options.isIncludeSubDirectories();
			String datFilePattern = options.getDatFilePattern();
			// A blank file pattern falls back to *.* so the filter is never built from an empty
			// pattern.
			if (datFilePattern.trim().equals("")) {
				datFilePattern = "*.*";
			}

			boolean stopOnError = options.isStopOnError();
			int maxTests = Integer.MAX_VALUE;
			boolean randomTest = false;
			// maxTests stays at Integer.MAX_VALUE and the order stays non-random unless the user
			// limited the run; the random-order choice is read only in that case.
			if (!options.isExecuteAllTestCases()) {
				maxTests = options.getMaximumTestCasesToBeExecuted();
				randomTest = options.isExecuteInRandomOrder();
			}

			DataFilenameFilter dataFilenameFilter = new DataFilenameFilter(datFilePattern, includeSubDirs);
			MessageListener messageListener = simulatorFrame.getMessageListener();
			TestSuite testSuite = new TestSuite(messageListener);
			
			runTestDataSet(testSuite, new File(inDirName), new File(outDirName), 
					new File(errDirName), 
					options.getOutputFilePattern(), options.getErrorFilePattern(), 
					dataFilenameFilter, maxTests, randomTest,
					options.isSaveError(), options.isSaveOutput(), stopOnError, options.isVerbose());
		} catch (Exception ex) {
			// Any failure while building or running the suite is reported in the status line and
			// an error pane instead of propagating.
			simulatorFrame.setStatusText("Error running test data file.");
			simulatorFrame.setErrorText("");
			DetailMessagePane.showDetailErrorMessage(simulatorFrame,
					"Error running test data file",
					"Data File Error", ex);
		}
	}

	/**
	 * Defaults are set once on first use: verbose, execute all, and a limit of 50 kept for when
	 * execute all is turned off. Directories are recomputed only when the frame's file path
	 * differs from the last one seen, so directories set on this object stay in place for repeated
	 * runs on the same file.
	 */
	private RunTestDataSetOptions getRunTestDataSetOptions() {
		if (runTestDataSetOptions == null) {
			runTestDataSetOptions = new RunTestDataSetOptions();
			runTestDataSetOptions.setVerbose(true);
			runTestDataSetOptions.setMaximumTestCasesToBeExecuted(50);
			runTestDataSetOptions.setExecuteAllTestCases(true);
		}
		
		String elementDirName = simulatorFrame.getActiveElementDirName();
		String currentFilePath = simulatorFrame.getFilePath();
		
		// Reset the default directories only when the active file has changed
		if (!currentFilePath.equals(recentFilePath)) {
			String inDirName = null;
			String outDirName = null;
			String errDirName = null;
			// Input prefers a sample subdirectory, then data, then the element directory itself;
			// e.g. an element directory D holding only data gives input D/data, output D/output
			// and error D/error.
			if (new File(elementDirName, "sample").exists()) {
				inDirName = new File(elementDirName, "sample").getPath();
			} else if (new File(elementDirName, "data").exists()) {
				inDirName = new File(elementDirName, "data").getPath();
			} else {
				inDirName = elementDirName;
			}
			outDirName = new File(elementDirName, "output").getPath();
			errDirName = new File(elementDirName, "error").getPath();
			recentFilePath = currentFilePath;
			
			runTestDataSetOptions.setRunFromDirectory(inDirName);
			runTestDataSetOptions.setOutputDirectory(outDirName);
			runTestDataSetOptions.setErrorDirectory(errDirName);
		}
		return runTestDataSetOptions;
	}

	private void initRunTestDataSetDirs() {
	}

	public class TestExecutorSimulatorImpl implements TestExecutor {
		private String inputFormatName;
		private String outputFormatName;
		private String[] channels;
		Map contextProperties;

		TestExecutorSimulatorImpl(String inputFormatName, String outputFormatName, String[] channels, Map contextProperties ) {
			this.inputFormatName = inputFormatName;
			this.outputFormatName = outputFormatName;
			this.channels = channels;
			this.contextProperties = contextProperties;
		}

		/**
		 * The cast means only FileTestInput cases can be run by this executor. A null result map
		 * from submitTest is passed on as null outputs.
		 */
		@Override
		public TestOutputs execute(TestInput testInput) throws IOException, TestException {
			
			FileTestInput fileTestCase = (FileTestInput) testInput;
			byte[] data = SimulatorFrameWithDesigner.readDataFromFile(new File(fileTestCase.getFileName()));
			Map result = simulatorFrame.submitTest(inputFormatName, outputFormatName, channels, data, contextProperties);
			if (result != null)  {
				return processResult(testInput, result);
			}
			return null;
		}

		/**
		 * The error entry becomes the error output only when non-empty, and each other key with
		 * non-empty bytes becomes an output named after that key; values of other types turn into
		 * empty arrays in getOutputAsBytes and are dropped.
		 */
		TestOutputs processResult(TestInput testCase, Map result) throws IOException, TestException {
			TestOutputsImpl toRet = new TestOutputsImpl();
			byte[] error = getOutputAsBytes(result, "error");
			if (error != null && error.length > 0) {
				TestOutput output = new ByteArrayTestOutput("error", error);
				toRet.setErrorOutput(output);
			}
			String[] outputChannels = (String[]) result.keySet().toArray(new String[result.size()]);

			for (int i = 0; i < outputChannels.length; i++) {
				String name = outputChannels[i];
				if (name.equals("error")) {
					continue;
				}
				byte[] bytes = getOutputAsBytes(result, name);
				if (bytes == null || bytes.length == 0) {
					continue;
				}
				TestOutput output = new ByteArrayTestOutput(name, bytes);
				toRet.addOutput(output);
			}
			
			return toRet;
		}
	}
	
	public void runTestDataSet(TestSuite testSuite, File inDir, File outDir, File errDir, 
			String outputFilePattern, String errorFilePattern, 
			FilenameFilter filter, int maxTests, boolean randomTest, 
			boolean saveError, boolean saveOutput, boolean stopOnError, boolean verbose) 
			throws FileNotFoundException, IOException, TestException {
		simulatorFrame.setStatusText("Running test data files...");
		simulatorFrame.setErrorText(""); 
		// The start time is taken before the selection check, so the reported total includes the
		// time the task dialog is open.
		long startTime = System.currentTimeMillis();
		simulatorFrame.setStatusText("");
		// Returns without running or reporting anything if the frame's input and output selection
		// check fails.
		if (!simulatorFrame.checkInputOutputSelection()) {
			return;
		}
		
		String inputFormatName = simulatorFrame.getSelectedInputFormatName();
		String outputFormatName = simulatorFrame.getSelectedOutputFormatName();
		Map props = simulatorFrame.getContextProperties();
		String[] channels = simulatorFrame.getOutputChannels();
		
		testSuite.setErrorDir(errDir.getAbsolutePath());
		testSuite.setErrorFilePattern(errorFilePattern);
		testSuite.setOutputDir(outDir.getAbsolutePath());
		testSuite.setOutputFilePattern(outputFilePattern);
		testSuite.setVerbose(verbose);
		testSuite.setSaveError(saveError);
		testSuite.setSaveOutput(saveOutput);
		testSuite.setStopOnError(stopOnError);
		// Test cases are collected from inDir with the filter, limit and order before the executor
		// is attached.
		testSuite.addTestCases(inDir, filter, maxTests, randomTest);
		testSuite.setTestExecutor(new TestExecutorSimulatorImpl(inputFormatName, outputFormatName, channels, props));

		// The counts below are read once showDialog returns.
		TaskExecutionDialog dlg = new TaskExecutionDialog(simulatorFrame, "Executing Test cases ... ", testSuite);
		dlg.showDialog();

		long endTime = System.currentTimeMillis();
		simulatorFrame.setStatusText("Running test data files completed.");
		String lineSeparator = IOUtil.LINE_SEPARATOR;
		simulatorFrame.appendMessageText("Test cases executed : " + testSuite.getExecutedCount()
					+ lineSeparator);

		int errorCount = testSuite.getErrorCount();
		// A non-zero error count goes to the error text, a zero count to the normal message text.
		if (errorCount > 0) {
			simulatorFrame.appendErrorText("Test cases with errors : " + errorCount
						+ lineSeparator);
		} else {
			simulatorFrame.appendMessageText("Test cases with errors : " + errorCount
						+ lineSeparator);
		}
		simulatorFrame.appendMessageText("Total time taken : "
					+ ((double) (endTime - startTime) / 1000) + " seconds" + lineSeparator);
	}
	
	private byte[] getOutputAsBytes(Map result, String name) {
	
		Object value = result.get(name);
		if (value instanceof byte[]) {
			return (byte[]) value;
		} else if (value instanceof String) {
			// Keeps only the low-order byte of each character
			String s = (String) value;
			byte[] bytes = new byte[s.length()];
			s.getBytes(0, bytes.length, bytes, 0);
			return bytes;
		} else {
			return new byte[0];
		}
	}

	/**
	 * Options cached across runs; created on the first call to getRunTestDataSetOptions.
	 */
	RunTestDataSetOptions runTestDataSetOptions = null;
	String outputFilePattern = "${name}.${channelName}.${ext}";
	String errorFilePattern = "${name}.err.${ext}";
	/**
	 * Path of the active file when the default directories were last computed; empty at first, so
	 * any non-empty path triggers the first computation.
	 */
	String recentFilePath = "";
}
