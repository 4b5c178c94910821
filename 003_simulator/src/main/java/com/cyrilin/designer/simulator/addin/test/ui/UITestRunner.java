/*
 * Runs tests chosen in the test tree against the simulator's deployed application on background
 * threads. onExecute turns the tree selection into a list of items and runs each through its own
 * TestExecutor inside one stoppable task. It posts each item's results to the TestResultPanel on
 * the Swing event thread and clears the panel's task when done. run and its three wrappers send
 * option strings to a single test case on a one-thread executor, with logging raised to INFO for
 * the length of the run. All test output goes to the simulator's error text area.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.MessageTextArea;
import com.tplus.transform.util.AbstractTask;
import com.tplus.transform.util.NoOpTaskDisplayer;
import com.tplus.transform.util.Task;
import com.tplus.transform.util.TaskDisplayer;
import com.tplus.transform.util.io.WriterOutputStream;
import com.tplus.transform.util.test.TestCase;
import com.tplus.transform.util.test.TestExecutionOptions;
import com.tplus.transform.util.test.TestExecutor;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestResults;
import com.tplus.transform.util.test.TestSuite;
import com.cyrilin.designer.simulator.DeployedApplication;
import com.cyrilin.designer.simulator.SimulatorFrame;
import com.cyrilin.designer.simulator.SimulatorOutputPanel;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UITestRunner {

	final SimulatorFrame simulatorFrame;

	public UITestRunner(SimulatorFrame simulatorFrame) {
		this.simulatorFrame = simulatorFrame;
	}

	public void onExecute(final TestResultPanel testResultPanel, final TestSuitesTree tree, final List<TestSuite> testSuites, final TestExecutionOptions testExecutionsOptions) {
		// The panel's current task acts as the lock: while a run is active, a second Execute
		// returns at once.
		if (testResultPanel.getCurrentTask() != null) {
			return;
		}

		// The selection is read before the worker starts, so later changes to the selection do not
		// affect this run.
		final List<TestItem> itemsToTest = prepareItemsToTest(tree, testSuites);

		// The task is registered here, on the calling thread, so a second Execute sees it at once.
		final AbstractTask task = new AbstractTask() {
			// Volatile because the worker thread assigns it while stop() may be called from
			// another thread.
			volatile Task currentTask = null;
			public Object run() {
				for (int i=0; i<itemsToTest.size(); i++) {
					TestItem testItem = itemsToTest.get(i);
					currentTask = prepareTask(simulatorFrame, testItem, testExecutionsOptions);
					TestResults runResults = (TestResults)runTask(simulatorFrame, currentTask, testResultPanel.getTaskDisplayer());
					// Checked after each item finishes, so the results of an item interrupted by
					// stop are dropped.
					if (isStop()) {
						break;
					}
					// A null comes back when runTask caught an exception; that item simply adds no
					// results.
					if (runResults != null) {
						addResults(runResults, testItem, testResultPanel);
					}
				}
				return null;
			}
			@Override
			public synchronized void stop() {
				super.stop();
				// Read once into a local so that the task stopped is the one running at this
				// moment, even if the worker swaps in the next item.
				Task runningTask = this.currentTask;
				if (runningTask != null) {
					runningTask.stop();
				}
			}
		};
		testResultPanel.setCurrentTask(task);
		simulatorFrame.getTestSuiteUI().enableDisableExecuteAction();
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					// Progress goes to the panel's displayer, which is passed to each item's run,
					// so the outer task gets a no-op displayer.
					task.run(new NoOpTaskDisplayer());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					// Runs even when the task throws, so the panel is always released and the
					// Execute action updated on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							testResultPanel.onFinishTest();
							testResultPanel.setCurrentTask(null);
							simulatorFrame.getTestSuiteUI().enableDisableExecuteAction();
						}
					});
				}
			}
		};
		th.start();

	}

	/**
	 * No selection, or the root anywhere in the selection, gives all suites. A module gives every
	 * suite beneath it and any other TestItem gives itself. Overlapping picks are kept: a module
	 * and a suite inside it list that suite twice.
	 */
	private List<TestItem> prepareItemsToTest(TestSuitesTree tree, List<TestSuite> testSuites) {
		List<TestItem> itemsToTest = new ArrayList<TestItem>();
		TreePath[] selectedNodesPaths = tree.getSelectionPaths();
		if (selectedNodesPaths == null || selectedNodesPaths.length == 0) {
			itemsToTest.addAll(testSuites);
			return itemsToTest;
		}
		for (int i=0; i<selectedNodesPaths.length; i++) {
			TreePath path = selectedNodesPaths[i];
			DefaultMutableTreeNode thisSelectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
			if (thisSelectedNode == tree.getRoot()) {
				itemsToTest.clear();
				itemsToTest.addAll(testSuites);
				return itemsToTest;
			}
			else {
				Object item = thisSelectedNode.getUserObject();
				if (item instanceof ModuleComponent) {
					List<TestSuite> testSuitesOfThisModule = TestSuitesTree.getAllTestSuites(thisSelectedNode);
					itemsToTest.addAll(testSuitesOfThisModule);
				}
				if (item instanceof TestItem) {
					TestItem testItem = (TestItem)item;
					itemsToTest.add(testItem);
				}
			}
		}

		return itemsToTest;
	}

	private void addResults(final TestResults newResults, final TestItem resultsFor, final TestResultPanel testResultPanel) {
		// Called from the worker thread, so the panel is updated on the event thread instead.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				testResultPanel.addResults(newResults, resultsFor);
			}
		});
	}

	private Task prepareTask(final SimulatorFrame simulatorFrame, final TestItem testItem, final TestExecutionOptions testExecutionOptions) {
		if (testItem != null) {
			TestExecutor testExecutor = createTestExecutor(simulatorFrame);
			// createTestExecutor has already shown why there is none.
			if (testExecutor == null) {
				return null;
			}
			testExecutor.setTestExecutionOptions(testExecutionOptions);
			testExecutor.setTestItem(testItem);
			return testExecutor;
		}
		return null;
	}

	/**
	 * The error area is cleared each time an executor is made, so in onExecute each item's output
	 * replaces the one before. If creation throws, buffered output is flushed, the stack trace
	 * goes to the error writer and null is returned.
	 */
	static TestExecutor createTestExecutor(SimulatorFrame simulatorFrame) {
		DeployedApplication application = simulatorFrame.getSimulator().getDeployedApplication();
		SimulatorOutputPanel simulatorOutputPanel = simulatorFrame.getSimulatorOutputPanel();
		MessageTextArea errorTextArea = simulatorOutputPanel.getErrorTextArea();
		errorTextArea.clear();
		PrintWriter outputWriter = errorTextArea.getOutputWriter();
		WriterOutputStream writerOutputStream = new WriterOutputStream(outputWriter);
		try {
			TestExecutor testExecutor = application.createTestExecutor();
			testExecutor.setOutputStream(writerOutputStream);
			return testExecutor;
		}
		catch (Exception e) {
			try {
				writerOutputStream.flush();
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace(errorTextArea.getErrorWriter());
			return null;
		}
	}

	/**
	 * Runs the task through the deployed application as a client and flushes the bridged stream,
	 * so buffered output reaches the text area. On any exception it flushes, prints the trace to
	 * the error writer and returns null.
	 */
	static Object runTask(SimulatorFrame simulatorFrame, final Task task, final TaskDisplayer taskDisplayer) {
		SimulatorOutputPanel simulatorOutputPanel = simulatorFrame.getSimulatorOutputPanel();
		MessageTextArea errorTextArea = simulatorOutputPanel.getErrorTextArea();
		PrintWriter outputWriter = errorTextArea.getOutputWriter();
		WriterOutputStream writerOutputStream = new WriterOutputStream(outputWriter);
		try {
			DeployedApplication application = simulatorFrame.getSimulator().getDeployedApplication();
			Object testResults = application.runAsClient(task, taskDisplayer);
			writerOutputStream.flush();
			return testResults;
		}
		catch (Exception e) {
			try {
				writerOutputStream.flush();
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace(errorTextArea.getErrorWriter());
			return null;
		}
	}

	public void performanceTest(TestCase testCase) {
		// The option strings are handed unchanged to TestExecutor.runCommand, which gives them
		// their meaning.
		run(testCase, new String[] {"-perf:10000"});
	}

	public void multiThreadTest(TestCase testCase) {
		String threadCount = "1,2,3,4";
		run(testCase, new String[] {"-perf:10000", "-threads:" + threadCount});
	}

	public void profile(TestCase testCase) {
		run(testCase, new String[] {"-profile:1000"});
	}

	public void run(final TestCase testCase, final String[] options) {
		try {
			SimulatorOutputPanel simulatorOutputPanel = simulatorFrame.getSimulatorOutputPanel();
			// Makes the output component named "Message" visible before the run starts.
			simulatorOutputPanel.setComponentVisible("Message", true);

			// Created on the calling thread, which also clears the error area.
			final TestExecutor testExecutor = createTestExecutor(simulatorFrame);

			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(
				new Runnable() {

					public void run() {
						Logger rootLogger = LogManager.getRootLogger();
						// The old levels are saved so that the finally block can restore both
						// loggers however the run ends.
						Level oldRootLevel = rootLogger.getLevel();
						Logger rtLogger = LogManager.getLogger("volante.runtime");
						Level oldRtLevel = rtLogger.getLevel();

						rootLogger.setLevel(Level.INFO);
						rtLogger.setLevel(Level.INFO);
						try {
							runTask(simulatorFrame,
									new AbstractTask() {
										public Object run() throws Exception {
											testExecutor.runCommand(testCase, options);
											return null;
										}

									},
									new NoOpTaskDisplayer()
								  );
						}
						finally {
							rootLogger.setLevel(oldRootLevel);
							rtLogger.setLevel(oldRtLevel);
						}


					}
				});
			// The worker thread ends once the run is done.
			executor.shutdown();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
