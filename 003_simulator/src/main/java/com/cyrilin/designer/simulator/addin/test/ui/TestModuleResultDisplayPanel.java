/*
 * Shows test results for a module as its list of test suites, titled with the module's name.
 * setResult stores the module, the suites and the results and builds one summary over those
 * suites. openItem and copyOutputToExpected both depend on fields that setResult sets, so it must
 * run first.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestResults;
import com.tplus.transform.util.test.TestSuite;
import com.tplus.transform.util.test.TestSummary;

import java.util.List;

public class TestModuleResultDisplayPanel extends AbstractResultDisplayPanel {

    private ModuleComponent moduleComponent;

    private List<TestSuite> testSuites;

    public TestModuleResultDisplayPanel(TestResultPanel testResultPanel) {
        super(testResultPanel);
    }

    /**
     * Selects the first suite in the results whose name equals the item name. Needs testResults,
     * so setResult must have run.
     */
    protected void openItem(String itemName) {
        List<TestSuite> testSuites = testResults.getTestSuites();
        for (int i = 0; i < testSuites.size(); i++) {
            TestSuite testSuite = testSuites.get(i);
            if (testSuite.getName().equals(itemName)) {
                testResultPanel.tree.select(testSuite);
                break;
            }
        }
    }

    public void copyOutputToExpected() throws Exception {
        // Copies only the suites given to setResult, which may be fewer than all the suites in the
        // results.
        for (int i = 0; i < testSuites.size(); i++) {
            TestSuite testSuite = testSuites.get(i);
            copyAll(testSuite, testResults);
        }
    }

    void setResult(ModuleComponent moduleComponent, List<TestSuite> testSuites, TestResults testResults) {
        this.moduleComponent = moduleComponent;
        this.testSuites = testSuites;
        this.testResults = testResults;
        // Throws a NullPointerException when moduleComponent or testResults is null.
        String name = moduleComponent.getName();
        TestSummary testSummary = testResults.prepareSummary(testSuites);
        // A raw cast lets the suite list pass as a list of TestItem to showResult.
        List<TestItem> testItemList = (List) testSuites;
        showResult(testItemList, name, testSummary);
    }
}
