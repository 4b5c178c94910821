/*
 * Tabbed dialog that edits a test suite's properties across six panels: general info, execution,
 * folders, pre/post execution, transform context and comparison. setTestSuite fills every panel
 * from one TestSuite, which must not be null.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.JVTabbedDialog;
import com.tplus.transform.util.test.TestSuite;
import com.cyrilin.designer.simulator.SimulatorFrame;
import com.cyrilin.designer.simulator.TransformContextPanel;

public class TestSuiteDialog extends JVTabbedDialog{
    
    private final TestExecutionInfoPanel executionInfoPanel;
    TestSuiteInfoPanel testSuiteInfoPanel;
    TestFoldersPanel testFoldersPanel;
    TestComparisonPanel testComparisonPanel;
    /**
     * Created with an empty property array; setTestSuite later loads the suite's context
     * properties into it.
     */
    TransformContextPanel transformContextPanel = new TransformContextPanel(new String[]{});
    PrePostExecutionPanel  prePostExecutionPanel;

    
    /**
     * Panels are added in the order they are built here. The context panel is the only one created
     * with its field rather than in this constructor.
     */
    public TestSuiteDialog(SimulatorFrame frame, String title) {
        super(frame, title, true);

        setHelpId("Test Suite General Properties Pane");
        
        testSuiteInfoPanel = new TestSuiteInfoPanel(frame);
        addPanel(testSuiteInfoPanel);
        
        executionInfoPanel = new TestExecutionInfoPanel(frame);
        addPanel(executionInfoPanel);

        testFoldersPanel = new TestFoldersPanel();
        addPanel(testFoldersPanel);
        
        prePostExecutionPanel = new PrePostExecutionPanel(frame);
        addPanel(prePostExecutionPanel);
        
        addPanel(transformContextPanel);
        
        testComparisonPanel = new TestComparisonPanel(frame);
        addPanel(testComparisonPanel);
         
    }  

    /**
     * Only the general info panel receives the edit flag, which locks its location fields. The
     * comparison and context panels receive the suite's option and property objects rather than
     * the suite itself.
     */
    void setTestSuite(TestSuite testSuite, boolean edit) 
    {
       testSuiteInfoPanel.setTestSuite(testSuite, edit);
       executionInfoPanel.setTestItem(testSuite);
       testFoldersPanel.setTestItem(testSuite);
       prePostExecutionPanel.setTestSuite(testSuite);
       testComparisonPanel.setTestComparisonOptions(testSuite.getTestComparisonOptions());
       transformContextPanel.setTransformContextProperties(testSuite.getContextProperties());
    }
    
 }
