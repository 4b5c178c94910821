/*
 * Modal tabbed dialog for a test group, with tabs for general settings, execution, files and
 * folders, transform context and comparison, in that order. setTestGroup passes the group itself
 * to the first three tabs and the group's comparison options and context properties to the other
 * two. Each tab then edits its own part of the group.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.JVTabbedDialog;
import com.tplus.transform.util.test.TestGroup;
import com.cyrilin.designer.simulator.SimulatorFrame;
import com.cyrilin.designer.simulator.TransformContextPanel;

public class TestGroupDialog extends JVTabbedDialog {

	TestGroupPanel testGroupPanel;
	private final TestExecutionInfoPanel executionInfoPanel;
	TestFoldersPanel testFoldersPanel;
	TestComparisonPanel testComparisonPanel;
	/**
	 * Created with an empty String array when fields are initialized, before the constructor adds
	 * it as the fourth tab.
	 */
	TransformContextPanel transformContextPanel = new TransformContextPanel(new String[0]);

	public TestGroupDialog(SimulatorFrame simulatorFrame, String title) {
		super(simulatorFrame, title, true);

		this.setHelpId("Test Group General Properties Pane");

		testGroupPanel = new TestGroupPanel(simulatorFrame);
		addPanel(testGroupPanel);

		executionInfoPanel = new TestExecutionInfoPanel(simulatorFrame);
		addPanel(executionInfoPanel);

		testFoldersPanel = new TestFoldersPanel();
		addPanel(testFoldersPanel);

		addPanel(transformContextPanel);

		testComparisonPanel = new TestComparisonPanel(simulatorFrame);
		addPanel(testComparisonPanel);
	}

	void setTestGroup(TestGroup testGroup) {
		testGroupPanel.setTestGroup(testGroup);
		// A TestGroup is passed here, so the execution and folder tabs edit the group's own
		// settings directly.
		executionInfoPanel.setTestItem(testGroup);
		testFoldersPanel.setTestItem(testGroup);
		testComparisonPanel.setTestComparisonOptions(testGroup.getTestComparisonOptions());
		transformContextPanel.setTransformContextProperties(testGroup.getContextProperties());
	}
}
