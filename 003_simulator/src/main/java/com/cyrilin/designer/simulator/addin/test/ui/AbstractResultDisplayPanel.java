/*
 * Renders test results as an HTML page in a read-only editor pane, and hands the name behind any
 * clicked link to a subclass through openItem. A subclass sets testResults and then calls
 * showResult with the items to list, a heading name and a summary. Each call rebuilds the whole
 * page. Each item row links to the item's own name, so a click returns that name to openItem.
 * copyAll walks a group tree depth-first and passes each test case's result to
 * TestCaseResultDisplayPanel.copyOutputToExpected.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.test.TestCase;
import com.tplus.transform.util.test.TestCaseResult;
import com.tplus.transform.util.test.TestGroup;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestResult;
import com.tplus.transform.util.test.TestResults;
import com.tplus.transform.util.test.TestSummary;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public abstract class AbstractResultDisplayPanel extends JPanel
{
    /**
     * The one editor pane that the constructor styles and that showResult rewrites on each call.
     */
    JEditorPane jEditorPane = new JEditorPane();
    /**
     * showResult looks up every listed item here, so this must be set before showResult is called
     * with a non-null summary and a non-empty list.
     */
    protected TestResults testResults;
    protected TestResultPanel testResultPanel;

    public AbstractResultDisplayPanel(TestResultPanel testResultPanel)
    {
        this.testResultPanel = testResultPanel;
        setLayout(new BorderLayout());
        jEditorPane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(jEditorPane);
        scrollPane.setBorder(SwingUtils.EMPTY_BORDER);
        add(scrollPane, BorderLayout.CENTER);
        // Setting the HTML content type swaps in an HTMLDocument, which the cast on the next
        // statement relies on; reading the document before this call would fail that cast.
        jEditorPane.setContentType("text/html");

        StyleSheet styleSheet = ((HTMLDocument)jEditorPane.getDocument()).getStyleSheet();
        styleSheet.addRule("body {color:#000; font-family:verdana,times; margin: 8px; margin-left: 8px;}");
        styleSheet.addRule("table {border-collapse: collapse; border: 1px white solid; background-color: gray;}");
        styleSheet.addRule("td {background-color: white; padding: 4px}");
        styleSheet.addRule("pre {font : 10px monaco; color : black; background-color : #fafafa; }");
        // The status rules are added after the general rules, on the same style sheet.
        addStatusRules(styleSheet);

        SwingUtils.htmlize(jEditorPane);
        jEditorPane.addHyperlinkListener(new HyperlinkListener()
        {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                // Only clicks open an item; hover enter and exit events are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                    // The description is the raw href text, which showResult sets to the item
                    // name, so the name arrives without any URL resolution.
                    String description = e.getDescription();
                    if (description != null)
                    {
                        openItem(description);
                    }
                }
            }
        });

    }

    /**
     * The class names match TestResult.Status names, because showResult uses status.name() as the
     * CSS class. For example, an Error status gets class 'Error' and shows in bold red. A status
     * with any other name gets no rule.
     */
    static void addStatusRules(StyleSheet styleSheet)
    {
        styleSheet.addRule(".Success {color: black;}");
        styleSheet.addRule(".Error {font-weight:bold; color:red;}");
        styleSheet.addRule(".Failed {font-weight:bold; color:purple;}");
        styleSheet.addRule(".Skipped {color:#494949;}");
        styleSheet.addRule(".Unknown {color:black;}");
    }


    protected void showResult(List<TestItem> testItemList, String name, TestSummary testSummary) {

        // The pane is cleared first, so a null summary leaves a blank page instead of the previous
        // results.
        jEditorPane.setText("<html></html>");
        if (testSummary == null) {
            return;
        }
        StringBuffer toSet = new StringBuffer();
        toSet.append("<html>\n");
        toSet.append("<body>\n");

        // The heading is coloured by the overall summary status, not by any single item.
        String titleClass = testSummary.getStatus().name();
        toSet.append(("<h1 class='" + titleClass + "'>")).append(name).append("</h1>");

        toSet.append("<table cellspacing='1' cellpadding='2' width='40%'>\n");
        toSet.append("<tr>\n");
        toSet.append("<td><b>").append(" Name ").append("</b></td>");
        toSet.append("<td><b>").append(" Tests ").append("</b></td>");
        toSet.append("<td><b>").append(" Errors ").append("</b></td>");
        toSet.append("<td><b>").append(" Failure ").append("</b></td>");
        toSet.append("<td><b>").append(" Skipped ").append("</b></td>");
        toSet.append("<td><b>").append(" Time ").append("</b></td>");
        toSet.append("</tr>\n");
        toSet.append("<tr>\n");
        toSet.append("<td>").append(name).append("</td>");
        toSet.append("<td>").append(testSummary.getTestCases()).append("</td>");
        toSet.append("<td>").append(testSummary.getErrorTestCases()).append("</td>");
        toSet.append("<td>").append(testSummary.getFailedTestCases()).append("</td>");
        toSet.append("<td>").append(testSummary.getSkippedTestCases()).append("</td>");
        toSet.append("<td>").append(testSummary.getElapsedTimeString()).append("</td>");
        toSet.append("</tr>\n");
        toSet.append("</table>\n");

        toSet.append("<h2>").append("Tests").append("</h2>");
        toSet.append("<table cellspacing='1' cellpadding='2' width='40%'>\n");
        toSet.append("<tr>\n");
        toSet.append("<td><b>").append(" Name ").append("</b></td>");
        toSet.append("<td><b>").append(" Status ").append("</b></td>");
        toSet.append("<td><b>").append(" Message ").append("</b></td>");
        toSet.append("</tr>\n");

        // Rows appear in list order; an empty list yields only the header row of the Tests table.
        for (int i = 0; i < testItemList.size(); i++) {
            TestItem testItem = testItemList.get(i);
            toSet.append("<tr>\n");
            toSet.append("<td>").append("<a href='").append(testItem.getName()).append("'>").append(testItem.getName()).append("</a>").append("</td>");
            TestResult result = testResults.getResult(testItem);
            TestResult.Status testStatus = testResults.getTestStatus(testItem);
            // An item with no recorded result is shown as Skipped.
            TestResult.Status status = (result != null) ? result.getStatus() : TestResult.Status.Skipped;
            String cls = status.name();
            toSet.append("<td><span class='" + cls + "'>").append(status).append("</span></td>");

            // With no result the message starts empty; a group may still replace it below.
            String message = (result == null) ? "" : result.getMessage();
            if (testItem instanceof TestGroup) {
                // Take status of result and prepare summary
                TestSummary groupSummary = testResults.prepareSummary((TestGroup) testItem);
                // Groups that did not succeed show the brief form of their own summary in place of
                // the result message. Groups that succeeded keep their result message.
                if (status != TestResult.Status.Success) {
                    message = groupSummary.toBriefString();
                }
            }

            toSet.append("<td>").append(StringUtils.fixNull(message)).append("</td>");
            toSet.append("</tr>\n");
        }

        toSet.append("</table>\n");
        toSet.append("</body>\n");
        toSet.append("</html>\n");
        jEditorPane.setText(toSet.toString());
        // Moving the caret to offset 0 scrolls the pane back to the top after the new text is set.
        jEditorPane.select(0, 0); // scroll to top
    }

    /**
     * Puts pad non-breaking spaces on each side of the number; for example (3, 2) gives
     * "&nbsp;&nbsp;3&nbsp;&nbsp;".
     */
    private String htmlPadSides(int failedTestCases, int pad)
    {
        StringBuffer toRet = new StringBuffer();
        for (int i = 0; i < pad; i++) {
            toRet.append("&nbsp;");
        }
        toRet.append(failedTestCases);
        for (int i = 0; i < pad; i++) {
            toRet.append("&nbsp;");
        }
        return toRet.toString();
    }

    /**
     * Receives the href text of the clicked row, which is the item's name.
     */
    protected abstract void openItem(String itemName);



    public abstract void copyOutputToExpected() throws Exception;

    /**
     * Recurses depth-first in list order. Test cases copy their result, groups recurse, and other
     * item types are passed over. Each case's result is cast to TestCaseResult.
     */
    protected static void copyAll(TestGroup testGroup, TestResults testResults) throws Exception {
        List<TestItem> testItems = testGroup.getTestItems();
        for (int i = 0; i < testItems.size(); i++) {
            TestItem testItem = testItems.get(i);
            if (testItem instanceof TestCase) {
                TestCase testCase = (TestCase) testItem;
                TestCaseResult result = (TestCaseResult) testResults.getResult(testCase);
                TestCaseResultDisplayPanel.copyOutputToExpected(result);
            }
            if (testItem instanceof TestGroup) {
                TestGroup subGroup = (TestGroup) testItem;
                copyAll(subGroup, testResults);
            }
        }
    }
}
