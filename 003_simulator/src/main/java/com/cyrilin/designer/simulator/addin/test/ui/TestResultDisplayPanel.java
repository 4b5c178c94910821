/*
 * Shows the result of the selected module, test group or single test case, each in its own result
 * panel, with a vertical toolbar of actions on the left. The two setResult overloads load the
 * matching panel, swap it into the centre, then recompute which actions are enabled. currentPanel
 * and currentItem hold the shared state. The navigation, export and comparison actions act only
 * while the test case panel is showing, and the copy action goes to whichever panel is showing.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.ActionToolBar;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.SimpleLineBorder;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.util.test.TestCase;
import com.tplus.transform.util.test.TestCaseResult;
import com.tplus.transform.util.test.TestGroup;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestResult;
import com.tplus.transform.util.test.TestResults;
import com.tplus.transform.util.test.TestSuite;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TestResultDisplayPanel extends JPanel
{

    /**
     * Vertical toolbar on the west edge that holds all five actions.
     */
    ActionToolBar actionToolBar = new ActionToolBar(SwingConstants.VERTICAL);

    TestCaseResultDisplayPanel testCaseResultDisplayPanel;
    TestGroupResultDisplayPanel testGroupResultDisplayPanel;
    TestModuleResultDisplayPanel testModuleResultDisplayPanel;

    /**
     * The panel now in the centre. It is null until the first setResultPanel call, even though the
     * case panel is added in the constructor.
     */
    private JPanel currentPanel;


    /**
     * Enabled whenever any item is selected; hands the copy to the visible panel.
     */
    ExtendedAction copyAction = new ExtendedAction("Copy Output to Expected", "/images/copyasexpected.gif") {
        @Override
        public void actionPerformed(ActionEvent e) {
            copyOutputToExpected();
        }
    };

    /**
     * Steps to the previous difference in the test case panel and does nothing while another panel
     * is shown.
     */
    ExtendedAction previousAction = new ExtendedAction("Previous Change", "/images/upitem.gif") {
        {
            setHelpId("Previous Change");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            if(currentPanel == testCaseResultDisplayPanel) {
                testCaseResultDisplayPanel.previous();
            }
        }
    };

    /**
     * Steps to the next difference in the test case panel and does nothing while another panel is
     * shown.
     */
    ExtendedAction nextAction = new ExtendedAction("Next Change", "/images/downitem.gif") {
        {
            setHelpId("Next Change");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            if(currentPanel == testCaseResultDisplayPanel) {
                testCaseResultDisplayPanel.next();
            }
        }
    };
    /**
     * Exports the test case panel's comparison; ignored for the group and module panels.
     */
    ExtendedAction exportAction = new ExtendedAction("Export comparison as HTML", "/images/export.gif") {
        {
            setHelpId("Export comparison as HTML");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            if(currentPanel == testCaseResultDisplayPanel) {
                testCaseResultDisplayPanel.export();
            }
        }
    };

    /**
     * Asks the test case panel to show its simulator comparison; ignored for the other panels.
     */
    ExtendedAction compareWithSimulator = new ExtendedAction("Compare Output with Simulator", "/images/compare.gif") {
        {
            setHelpId("Compare Output with Simulator");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            if(currentPanel == testCaseResultDisplayPanel) {
                testCaseResultDisplayPanel.showSimulatorComparison();
            }
        }
    };

    /**
     * Checks the three panels in turn and calls the one on display. Any exception from the copy is
     * shown in a detailed error dialog and does not reach the caller.
     */
    private void copyOutputToExpected() {
        try {
            if(currentPanel == testCaseResultDisplayPanel) {
                testCaseResultDisplayPanel.copyOutputToExpected();
            }
            if(currentPanel ==  testGroupResultDisplayPanel) {
                testGroupResultDisplayPanel.copyOutputToExpected();
            }
            if(currentPanel == testModuleResultDisplayPanel) {
                testModuleResultDisplayPanel.copyOutputToExpected();
            }
        }
        catch(Exception e) {
            DetailMessagePane.showDetailErrorMessage(this,  e.getMessage(), "Copy Error", e);
        }
    }


    /**
     * All three result panels are built up front around the same TestResultPanel, but only one is
     * a child at a time. Each gets the same 135x75 preferred and 135x30 minimum size as this
     * panel.
     */
    public TestResultDisplayPanel(TestResultPanel testResultPanel) {

        testModuleResultDisplayPanel = new TestModuleResultDisplayPanel(testResultPanel);
        testModuleResultDisplayPanel.setPreferredSize(new Dimension(135, 75));
        testModuleResultDisplayPanel.setMinimumSize(new Dimension(135, 30));

        testGroupResultDisplayPanel = new TestGroupResultDisplayPanel(testResultPanel);
        testGroupResultDisplayPanel.setPreferredSize(new Dimension(135, 75));
        testGroupResultDisplayPanel.setMinimumSize(new Dimension(135, 30));


        testCaseResultDisplayPanel = new TestCaseResultDisplayPanel(testResultPanel);
        testCaseResultDisplayPanel.setPreferredSize(new Dimension(135, 75));
        testCaseResultDisplayPanel.setMinimumSize(new Dimension(135, 30));


        this.setPreferredSize(new Dimension(135, 75));
        this.setMinimumSize(new Dimension(135, 30));

        setLayout(new BorderLayout());

        actionToolBar.setBorder(new SimpleLineBorder(8, SwingUtils.getBorderLineColor()));

        add(actionToolBar, BorderLayout.WEST);


        // The case panel is the first centre child, but currentPanel stays null. So the first
        // setResultPanel call always performs a swap, even to this same panel.
        add(testCaseResultDisplayPanel, BorderLayout.CENTER);


        actionToolBar.addToolBarAction(copyAction);
        actionToolBar.addToolBarAction(null);
        actionToolBar.addToolBarAction(previousAction);
        actionToolBar.addToolBarAction(nextAction);
        actionToolBar.addToolBarAction(null);
        actionToolBar.addToolBarAction(exportAction);
        actionToolBar.addToolBarAction(compareWithSimulator);
    }

    /**
     * The module, test item or null last passed to setResult; enableDisable reads it.
     */
    private Object currentItem;
    /**
     * Module view: loads the module panel with the suites and results and always shows it.
     */
    public void setResult(ModuleComponent moduleComponent, List<TestSuite> testSuites, TestResults results) {
        currentItem = moduleComponent;
        testModuleResultDisplayPanel.setResult(moduleComponent, testSuites, results);
        setResultPanel(testModuleResultDisplayPanel);
        enableDisable();
    }

    /**
     * Chooses the panel by item type. With a null item, both the case and group panels are
     * cleared, and the group panel shows the overall results only if results is non-null. If
     * results is also null, the current panel stays, and all actions end up disabled. A TestCase
     * needs a TestCaseResult because the result is cast. Any item that is neither a case nor a
     * group shows the overall results in the group panel.
     */
    public void setResult(TestItem testItem, TestResult result, TestResults results) {
        currentItem = testItem;
        if(testItem == null) {
            testCaseResultDisplayPanel.setResult(null, null);
            testGroupResultDisplayPanel.setResult(null, null);
            if(results != null) {
                testGroupResultDisplayPanel.setResult(null, results);
                setResultPanel(testGroupResultDisplayPanel);
            }
        }
        else if (testItem instanceof TestCase) {
            TestCase testCase = (TestCase) testItem;
            testCaseResultDisplayPanel.setResult(testCase, (TestCaseResult) result);
            setResultPanel(testCaseResultDisplayPanel);

        } else if (testItem instanceof TestGroup) {
            TestGroup testGroup = (TestGroup) testItem;
            testGroupResultDisplayPanel.setResult(testGroup, results);
            setResultPanel(testGroupResultDisplayPanel);
        }
        else {
            testGroupResultDisplayPanel.setResult(null, results);
            setResultPanel(testGroupResultDisplayPanel);
        }
        enableDisable();
    }

    /**
     * Example: a selected module or group enables copy only; a selected TestCase enables all five
     * actions; a null item disables every action.
     */
    private void enableDisable () {
        copyAction.setEnabled(currentItem != null);
        //different set of actions are to be enabled for individual test cases.
        boolean isTestCase = currentItem instanceof TestCase;
        previousAction.setEnabled( isTestCase);
        nextAction.setEnabled( isTestCase);
        exportAction.setEnabled(isTestCase);
        compareWithSimulator.setEnabled(isTestCase);
    }

    /**
     * Removing a component that is not a child does nothing, so all three panels are removed to
     * leave only the new one in the centre. revalidate, validate and repaint make the swap visible
     * at once. Choosing the panel already shown does no work.
     */
    private void setResultPanel(JPanel panel) {
        if(currentPanel != panel) {
            remove(testCaseResultDisplayPanel);
            remove(testGroupResultDisplayPanel);
            remove(testModuleResultDisplayPanel);
            add(panel, BorderLayout.CENTER);
            revalidate();
            validate();
            repaint();
            currentPanel = panel;
        }
    }
}
