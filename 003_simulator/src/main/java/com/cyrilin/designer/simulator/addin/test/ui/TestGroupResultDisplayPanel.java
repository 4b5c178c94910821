/*
 * Shows test results either for one test group or, when the group is null, for every suite in the
 * results. setResult stores both, builds a summary, and passes the item list, a title and the
 * summary to showResult; null results clear the display.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.util.test.TestGroup;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestResults;
import com.tplus.transform.util.test.TestSummary;

import java.util.List;

public class TestGroupResultDisplayPanel extends AbstractResultDisplayPanel {

	private TestGroup testGroup;

	public TestGroupResultDisplayPanel(TestResultPanel testResultPanel) {
		super(testResultPanel);
	}

	@Override
	protected void openItem(String itemName) {
		// Looks the item up only inside the current group. In the All Tests view nothing is
		// selected.
		if (testGroup != null) {
			TestItem testItem = testGroup.getItem(itemName);
			if (testItem != null)
				testResultPanel.tree.select(testItem);
		}
	}

	void setResult(TestGroup testGroup, TestResults testResults) {
		this.testGroup = testGroup;
		this.testResults = testResults;
		if (testResults != null) {
			String name;
			TestSummary testSummary;
			List<TestItem> testItemList;
			if (testGroup != null) {
				name = testGroup.getName();
				testSummary = testResults.prepareSummary(testGroup);
				testItemList = testGroup.getTestItems();
			} else {
				name = "All Tests";
				testSummary = testResults.prepareSummary();
				// In the All Tests view the suites themselves are the listed items.
				testItemList = testResults.getTestSuites();
			}
			showResult(testItemList, name, testSummary);
		} else {
			showResult(null, null, null);
		}
	}

	public void copyOutputToExpected() throws Exception {
		// Nothing is copied in the All Tests view, where no group is set.
		if (testGroup != null) {
			copyAll(testGroup, testResults);
		}
	}
}
