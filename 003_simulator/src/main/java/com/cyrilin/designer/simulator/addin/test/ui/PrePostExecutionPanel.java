/*
 * Edits a test suite's list of pre- and post-execution entries in a master list with a detail
 * panel. setTestSuite loads clones of the suite's entries, so edits touch only the copies. Those
 * copies go back to the suite when update or save runs: the suite's list is cleared, the base
 * class saves, and the panel's values are added back. New entries come from a dialog that picks an
 * ExecutionTime.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.MasterDetailPanel;
import com.tplus.transform.util.test.ExecutionInfo;
import com.tplus.transform.util.test.ExecutionTime;
import com.tplus.transform.util.test.TestSuite;
import com.cyrilin.designer.simulator.SimulatorFrame;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class PrePostExecutionPanel extends MasterDetailPanel
{
    TestExecutionInfoPanel testExecutionInfoPanel;
    private TestSuite testSuite;
    private SimulatorFrame simulatorFrame;

    public PrePostExecutionPanel(SimulatorFrame simulatorFrame)
    {
        setHelpId("Pre/Post Actions Pane");
        this.simulatorFrame = simulatorFrame;
        setBanner(null, "Test Execution Options", "Specify entities to be executed before/after execution. These operations can be used for initialization and clean up.");
        setDisplayName("Pre/Post Actions");
        init();
        setPreferredSize(new Dimension(600, 420));
    }

    @Override
    protected DetailPanel createDetailPanel()
    {
        // The detail panel's own banner is removed, so only this panel's banner is shown.
        testExecutionInfoPanel = new TestExecutionInfoPanel(simulatorFrame);
        testExecutionInfoPanel.removeBanner();
        return testExecutionInfoPanel;
    }

    @Override
    protected void init()
    {
        super.init();
        addValueAction.setName("Add Pre/Post Action");
        removeValueAction.setName("Remove Pre/Post Action");
    }


    public void setTestSuite(TestSuite testSuite)
    {
        this.testSuite = testSuite;
        // Cloning keeps edits off the suite's entries until update copies the values back.
        setValues(cloneList(testSuite.getExecutionInfos()));
    }

    private List<ExecutionInfo> cloneList(List<ExecutionInfo> executionInfos)
    {
        List<ExecutionInfo> cloned = new ArrayList<ExecutionInfo>();
        for (int i = 0; i < executionInfos.size(); i++)
        {
            ExecutionInfo executionInfo = executionInfos.get(i);
            cloned.add((ExecutionInfo) executionInfo.clone());
        }
        return cloned;

    }

    public boolean update()
    {
        // testSuite must already be set. The suite's list is cleared and refilled in place rather
        // than replaced.
        List<ExecutionInfo> executionInfos = testSuite.getExecutionInfos();
        executionInfos.clear();
        // The base save runs before getValues() is read, so whatever it commits is included in
        // what is copied back.
        super.save();
        executionInfos.addAll(getValues());
        return true;
    }

    protected Object onCreateNewValue()
    {
        // The dialog offers every ExecutionTime with BeforeSuite preselected. Cancelling returns
        // null, and then no entry is created.
        ExecutionTime option = (ExecutionTime) JOptionPane.showInputDialog(this, "Select", "Add Pre/Post Action", JOptionPane.QUESTION_MESSAGE, null, ExecutionTime.values(), ExecutionTime.BeforeSuite);
        if (option != null)
        {
            ExecutionInfo executionInfo = new ExecutionInfo(testSuite);
            executionInfo.setExecutionTime(option);
            return executionInfo;
        }
        return null;
    }

    public boolean save()
    {
        update();
        return true;
    }

    /**
     * Always valid; no entry is checked.
     */
    public boolean checkValid() throws IllegalStateException
    {
        return true;
    }
}
