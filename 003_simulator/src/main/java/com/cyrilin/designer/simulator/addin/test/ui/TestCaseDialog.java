/*
 * Builds a modal tabbed dialog of five panels for one test case, added in tab order: general info,
 * execution info, folders, transform context and comparison. setTestCase hands each panel the case
 * or the part of it that the panel edits.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.JVTabbedDialog;
import com.tplus.transform.util.test.TestCase;
import com.cyrilin.designer.simulator.SimulatorFrame;
import com.cyrilin.designer.simulator.TransformContextPanel;

public class TestCaseDialog extends JVTabbedDialog
{
    TestCaseInfoPanel testCaseInfoPanel;
    TestFoldersPanel testFoldersPanel;
    TestComparisonPanel testComparisonPanel;
    private final TestExecutionInfoPanel executionInfoPanel;
    /**
     * Built with an empty string array, unlike the other panels, which are built in the
     * constructor.
     */
    TransformContextPanel transformContextPanel = new TransformContextPanel(new String[0]);

    public TestCaseDialog(SimulatorFrame simulatorFrame, String title) {
        super(simulatorFrame, title, true);
        setHelpId("Test Case General Properties Pane");
        this.testCaseInfoPanel = new TestCaseInfoPanel(simulatorFrame);
        addPanel(testCaseInfoPanel);
        this.executionInfoPanel = new TestExecutionInfoPanel(simulatorFrame);
        addPanel(executionInfoPanel);
        testFoldersPanel = new TestFoldersPanel();
        addPanel(testFoldersPanel);
        addPanel(transformContextPanel);
        testComparisonPanel = new TestComparisonPanel(simulatorFrame);
        addPanel(testComparisonPanel);
    }

    /**
     * The comparison and context panels get the case's comparison options and context properties
     * objects, not the case itself.
     */
    void setTestCase(TestCase testCase)
    {
        testCaseInfoPanel.setTestCase(testCase);
        executionInfoPanel.setTestItem(testCase);
        testFoldersPanel.setTestItem(testCase);
        testComparisonPanel.setTestComparisonOptions(testCase.getTestComparisonOptions());
        transformContextPanel.setTransformContextProperties(testCase.getContextProperties());
    }
}
