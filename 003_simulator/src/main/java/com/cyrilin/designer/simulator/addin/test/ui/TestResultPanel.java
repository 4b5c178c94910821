/*
 * Shows test results in a window, with a tree of suites, groups and cases on the left, a detail
 * panel on the right, and a toolbar on top holding run controls, a summary label and a progress
 * bar. All results live in one TestResults object. setResults replaces that object and rebuilds
 * the tree, while addResults merges a new batch into it and rebuilds or re-adds only the affected
 * suite nodes. The tree renderer and the failed-test navigation both work out each node's status
 * from that object, and a group's status is rolled up from its children. setCurrentTask toggles
 * the stop and execute buttons, the TaskDisplayer from getTaskDisplayer drives the progress bar
 * and summary label during a run, and onFinishTest recomputes the summary from everything stored.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.design.ui.AbstractWindow;
import com.tplus.transform.swing.ActionToolBar;
import com.tplus.transform.swing.DesktopUtil;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.JSplitPaneExt;
import com.tplus.transform.swing.SimpleLineBorder;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.help.HelpManager;
import com.tplus.transform.swing.icon.MergedIcon;
import com.tplus.transform.swing.plaf.ColorProgressBar;
import com.tplus.transform.util.Predicate;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.Task;
import com.tplus.transform.util.TaskDisplayer;
import com.tplus.transform.util.test.TestCase;
import com.tplus.transform.util.test.TestExecutionOptions;
import com.tplus.transform.util.test.TestGroup;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestResult;
import com.tplus.transform.util.test.TestResults;
import com.tplus.transform.util.test.TestSuite;
import com.tplus.transform.util.test.TestSummary;
import com.tplus.transform.util.test.report.TestReportGenerator;
import com.tplus.transform.util.test.report.TestReportOptions;
import com.cyrilin.designer.simulator.SimulatorFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree nodes carry a TestSuite, TestGroup, TestCase, ModuleComponent or String as user object, and
 * most methods below branch on these types; a String node is treated as covering every stored
 * suite.
 */
public class TestResultPanel extends AbstractWindow {
    public static final String NAME                = "Test Results";
    public static final ImageIcon ICON             = ImageUtils.getImage("/images/validation.gif",
                                                           TestResultPanel.class);

    /**
     * Delay passed to SwingUtils.invokeAfter, both to merge bursts of progress updates and to
     * postpone the final summary in onFinishTest.
     */
    public static final int DELAY_PROGRESS         = 200;

    /**
     * darkGreen is applied to the progress bar each time a task displayer is created; darkRed
     * replaces it once a summary reports any failed or errored case.
     */
    public static final Color darkGreen            = new Color(0x00, 0x80, 0x00);
    public static final Color darkRed              = new Color(0xB4, 0x00, 0x00);

    /**
     * The anonymous subclass sends context-menu requests to getTreeContextMenuActions, which
     * ignores the clicked path and builds the menu from the current selection.
     */
    TestSuitesTree          tree                   = new TestSuitesTree() {
                                                       protected void getContextMenuActions(List actions, TreePath path) {
                                                           TestResultPanel.this
                                                                   .getTreeContextMenuActions(actions);
                                                       }
                                                   };

    /**
     * Passed as-is to every run started by executeAction; setTestExecutionOptions swaps the whole
     * object, so later runs use the new one.
     */
    TestExecutionOptions    testExecutionOptions   = new TestExecutionOptions();

    /**
     * Wraps the tree's root node and is installed on the tree in the constructor, which is why the
     * nodeChanged, nodeStructureChanged and removeNodeFromParent calls on it refresh the visible
     * tree.
     */
    DefaultTreeModel        model                  = new DefaultTreeModel(tree.getRoot());

    private SimulatorFrame  simulatorFrame;

    TestResultDisplayPanel  resultPanel            = new TestResultDisplayPanel(this);
    ActionToolBar           resultBar              = new ActionToolBar();
    JLabel                  resultSummaryLabel     = new JLabel();
    ColorProgressBar        resultProgress         = new ColorProgressBar();
    JSplitPane              splitter               = new JSplitPaneExt(JSplitPane.HORIZONTAL_SPLIT);

    /**
     * The single store behind the panel: replaced by setResults, merged into by addResults, pruned
     * by onDelete, and queried for every node's status each time a row is painted.
     */
    private TestResults     testResults            = new TestResults();

    /**
     * Null while no task is running; stop copies it into a local before the null check, so the
     * check and the stop call see the same task even if setCurrentTask changes the field in
     * between.
     */
    private Task            currentTask;

    /**
     * Moves the selection to the nearest earlier test case whose status is Failed or Error; unlike
     * nextAction it does not wrap around when none is found.
     */
    ExtendedAction          previousAction         = new ExtendedAction("Previous Failed Test", "/images/upitem.gif") {
                                                       {
                                                           setHelpId("Previous Change");
                                                       }

                                                       public void actionPerformed(ActionEvent e) {
                                                           gotoPreviousFailed();
                                                       }
                                                   };
    /**
     * Moves the selection to the next failed or errored test case, and starts again from the root
     * when none follows the current selection.
     */
    ExtendedAction          nextAction             = new ExtendedAction("Next Failed Test", "/images/downitem.gif") {
                                                       {
                                                           setHelpId("Next Change");
                                                       }

                                                       public void actionPerformed(ActionEvent e) {
                                                           gotoNextFailed();
                                                       }
                                                   };
    /**
     * Enabled only when a suite, module component or String node is selected, as set by
     * enableDisable.
     */
    ExtendedAction          exportAction           = new ExtendedAction("Export", "/images/export.gif") {
                                                       {
                                                           setHelpId("Test Reports");
                                                       }

                                                       @Override
                                                       public void actionPerformed(ActionEvent e) {
                                                           generateReport();
                                                       }
                                                   };

    /**
     * Stops the task recorded by setCurrentTask; its enabled state is switched on and off there.
     */
    ExtendedAction          stopAction             = new ExtendedAction("Stop", "/images/stop.gif") {
                                                       {
                                                           setHelpId("Stoping Test Execution");
                                                       }

                                                       public void actionPerformed(ActionEvent e) {
                                                           stop();
                                                       }
                                                   };

    /**
     * Offered in the context menu only for test suites, and acts on whatever item is selected in
     * the tree.
     */
    ExtendedAction          openFolder             = new ExtendedAction("Open containing folder", "/images/folder.gif") {
                                                       {
                                                           setHelpId("Open Containing Folder");
                                                       }

                                                       public void actionPerformed(ActionEvent e) {
                                                           TestItem selectedItem = tree.getSelectedItem();
                                                           TestSuiteUI.openContainingFolder(selectedItem);
                                                       }
                                                   };

    /**
     * Shares exportAction's enablement rule and appears in the context menu for suites, module
     * components and String nodes.
     */
    ExtendedAction          deleteAction           = new ExtendedAction("Delete Result",
                                                           "/images/removeitem.gif") {
                                                       {
                                                           setHelpId("Deleting Result");
                                                       }

                                                       public void actionPerformed(ActionEvent e) {
                                                           onDelete();
                                                       }
                                                   };

    /**
     * Starts a fresh run through a new UITestRunner; setCurrentTask disables it while a task is
     * recorded.
     */
    ExtendedAction          executeAction          = new ExtendedAction("Execute", "/images/run.gif") {
                                                       {
                                                           setHelpId("Executing Tests");
                                                       }

                                                       public void actionPerformed(ActionEvent e) {
                                                           onExecute();
                                                       }
                                                   };

    /**
     * Listed in the context menu only when the selection is a test case, and passes the frame and
     * the tree so the selected case can be loaded.
     */
    ExtendedAction          openAction             = new ExtendedAction(
                                                           "Open (in Simulator)", "/images/open.gif") {
                                                       {
                                                           setHelpId("Open Test Case in Simulator");
                                                       }

                                                       public void actionPerformed(ActionEvent e) {
                                                           TestSuiteUI.onLoadTestCase(simulatorFrame,
                                                                   tree);
                                                       }
                                                   };

    private TestSuiteUI     testSuiteUI;

    /**
     * Edits the selected item through the frame's TestSuiteUI and then repaints its row.
     */
    ExtendedAction          editAction             = new ExtendedAction("Edit", "/images/table_edit.png") {
                                                       {
                                                           setHelpId("Edit Test Case/Group/Suite");
                                                           setDescription("Edit currently selected node");
                                                       }

                                                       public void actionPerformed(ActionEvent e) {
                                                           onEdit();
                                                       }
                                                   };

    /**
     * Lays out the splitter and toolbar, then installs the model, the status-aware renderer and
     * the selection listener.
     */
    public TestResultPanel(SimulatorFrame simulatorFrame) {
        HelpManager.setHelpIdString(this, "Test Results");
        this.simulatorFrame = simulatorFrame;
        tree.enableContextMenuSupport();
        setLayout(new BorderLayout());
        splitter.setContinuousLayout(true);
        splitter.setBorder(SwingUtils.EMPTY_BORDER);

        JScrollPane treeScroll = new JScrollPane(tree);
        treeScroll.setPreferredSize(new Dimension(210, 120));
        treeScroll.setBorder(SwingUtils.EMPTY_BORDER);
        splitter.setLeftComponent(treeScroll);
        splitter.setRightComponent(resultPanel);
        // A resize weight of 0 gives all extra width to the detail panel, so the tree keeps
        // roughly its 210 pixel preferred width when the window grows.
        splitter.setResizeWeight(0f);

        add(splitter, BorderLayout.CENTER);

        add(resultBar, BorderLayout.NORTH);
        resultBar.setBorder(new SimpleLineBorder(4, SwingUtils.getBorderLineColor()));
        resultBar.addToolBarAction(executeAction);
        resultBar.addToolBarAction(null);
        resultBar.addToolBarAction(previousAction);
        resultBar.addToolBarAction(nextAction);
        resultBar.addToolBarAction(stopAction);
        resultBar.addToolBarAction(exportAction);
        resultBar.add(Box.createHorizontalStrut(10));
        resultBar.add(resultSummaryLabel);
        resultSummaryLabel.setHorizontalAlignment(JLabel.RIGHT);
        // Caps the label's height at 35 pixels so that, in the toolbar, it can widen but not
        // stretch the bar vertically.
        resultSummaryLabel.setMaximumSize(new Dimension(1500, 35));
        resultBar.add(Box.createHorizontalStrut(10));

        // Only the width of the progress bar's maximum size is changed, to 350; the same size is
        // then used as both preferred and maximum, which fixes the bar's width.
        Dimension maximumSize = resultProgress.getMaximumSize();
        maximumSize.width = 350;
        resultProgress.setPreferredSize(maximumSize);
        resultProgress.setMaximumSize(maximumSize);
        resultBar.add(resultProgress);

        tree.setModel(model);
        // Chooses an icon from the node's user object type, makes suites bold, and overlays a
        // status badge on test items.
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            ImageIcon testsuiteIcon       = ImageUtils.getImage("/images/testsuite.gif", this);
            ImageIcon testcaseIcon        = ImageUtils.getImage("/images/testcase.gif", this);
            ImageIcon testgroupIcon       = ImageUtils.getImage("/images/testgroup.gif", this);
            ImageIcon moduleComponentIcon = ImageUtils.getImage("/images/pack.gif", this);
            ImageIcon allTestsIcon        = ImageUtils.getImage("/images/folder.png", this);
            // Both fonts are taken once, when the renderer is built, from the tree's font at that
            // moment.
            Font      normalFont          = tree.getFont();

            Font      boldFont            = normalFont.deriveFont(Font.BOLD);

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // The superclass call sets up text, colours and default icons first; the code
                // below overrides only the font and icon, and only for DefaultMutableTreeNode
                // values.
                Component cmp = super.getTreeCellRendererComponent(tree, value, selected, expanded,
                        leaf, row, hasFocus);
                if (value instanceof DefaultMutableTreeNode) {
                    Font fnt = normalFont;
                    Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
                    Icon icon = null;
                    if (userObject instanceof TestSuite) {
                        icon = testsuiteIcon;
                        fnt = boldFont;
                    } else if (userObject instanceof TestCase) {
                        icon = testcaseIcon;
                    } else if (userObject instanceof TestGroup) {
                        icon = testgroupIcon;
                    } else if (userObject instanceof ModuleComponent) {
                        icon = moduleComponentIcon;
                    } else if (userObject instanceof String) {
                        icon = allTestsIcon;
                    }
                    // The font is set on every call because the same renderer component paints
                    // every row; without this, a suite's bold font would carry over to the rows
                    // painted after it.
                    setFont(fnt);
                    if (userObject instanceof TestItem) {
                        TestItem testItem = (TestItem) userObject;
                        // Status is worked out on every paint, and for a group this walks every
                        // descendant, so the cost of painting grows with the size of the subtree.
                        TestResult.Status status = getTestStatus(testItem);
                        Icon stateIcon = getStatusStateIcon(status);
                        if (stateIcon != null) {
                            icon = new MergedIcon(icon, stateIcon);
                        }
                    }
                    // When no type icon was chosen and no badge applied, the default icon set by
                    // the superclass stays in place.
                    if (icon != null)
                        setIcon(icon);
                }
                return cmp;
            }
        });

        // Every selection change refreshes both the action enablement and the detail panel through
        // itemSelected.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                itemSelected();
            }
        });
    }

    public SimulatorFrame getSimulatorFrame() {
        return simulatorFrame;
    }

    /**
     * Uses the frame's TestSuiteUI rather than the field of the same name, and does nothing when
     * there is no selection.
     */
    private void onEdit() {
        TestSuiteUI testSuiteUI = simulatorFrame.getTestSuiteUI();
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree
                .getLastSelectedPathComponent();
        if (selectedNode == null) {
            return;
        }
        Object userObject = selectedNode.getUserObject();
        if (userObject instanceof TestItem) {
            testSuiteUI.onEdit((TestItem) userObject);
        }

        // Repaints the selected row after editing so that changed names or contents show; this
        // also runs when the selection was not a TestItem.
        model.nodeChanged(selectedNode);
    }

    public TestExecutionOptions getTestExecutionOptions() {
        return testExecutionOptions;
    }

    public void setTestExecutionOptions(TestExecutionOptions testExecutionOptions) {
        this.testExecutionOptions = testExecutionOptions;
    }

    /**
     * A new runner is made for each click and is given this panel, the tree, every suite in
     * testResults and the current execution options.
     */
    private void onExecute() {
        UITestRunner uiTestRunner = new UITestRunner(simulatorFrame);
        uiTestRunner.onExecute(this, tree, testResults.getTestSuites(), testExecutionOptions);
    }

    private void stop() {
        Task runningTask = currentTask;
        if (runningTask != null) {
            runningTask.stop();
        }
    }

    /**
     * Picks the suites to export: the selected suite alone, the suites under a selected module
     * component, or every stored suite for a String node. With no selection the root node is used,
     * and for a group or case nothing is exported. The report folder comes from the first suite's
     * file, so for a first suite at tests/a.xml the default output directory is tests/report.
     */
    private void generateReport() {
        DefaultMutableTreeNode selectedNode = tree.getSelectedNode();
        if (selectedNode == null) {
            selectedNode = tree.getRoot();
        }

        Object userObject = selectedNode.getUserObject();
        List<TestSuite> testSuites = null;
        if (userObject instanceof TestSuite) {
            testSuites = new ArrayList<TestSuite>();
            TestSuite testSuite = (TestSuite) userObject;
            testSuites.add(testSuite);
        }

        if (userObject instanceof ModuleComponent) {
            testSuites = tree.getTestSuites((ModuleComponent) userObject);
        }

        if (userObject instanceof String) {
            testSuites = testResults.getTestSuites();
        }

        if (testSuites != null && testSuites.size() > 0) {
            TestSuite testSuite = testSuites.get(0);
            String fileName = testSuite.getFileName();
            // When the file name has no parent directory, getParent returns null, and new
            // File(null, "report") then resolves "report" against the working directory.
            String folder = new File(fileName).getParent();
            generateReport(testSuites, folder);
        }
    }

    /**
     * Fills the dialog with defaults of HTML with frames, of type junit, written to "report" under
     * the folder; the same options object goes to the generator only if the dialog returns true.
     */
    private void generateReport(List<TestSuite> testSuites, String folder) {
        TestReportPanel testReportPanel = new TestReportPanel();
        testReportPanel.setHelpId("Test Reports");
        TestReportOptions testReportOptions = new TestReportOptions();
        testReportOptions.setToDir(new File(folder, "report").getAbsolutePath());
        testReportOptions.setFormat("html");
        testReportOptions.setOption("frames");
        testReportOptions.setType("junit");

        testReportPanel.setTestReportOptions(testReportOptions);
        if (testReportPanel.showDialog(this, "Report Settings")) {
            try {
                TestReportGenerator testReportGenerator = new TestReportGenerator();
                // subresults restricts the report to the chosen suites; when the generator returns
                // no file, nothing is opened.
                String outputFile = testReportGenerator.generate(testResults
                        .subresults(testSuites), testReportOptions);
                if (outputFile != null) {
                    DesktopUtil.openDocument(outputFile);
                }
            } catch (Exception e) {
                DetailMessagePane.showDetailErrorMessage(this, e.getMessage(),
                        "Error generating report", e);
            }
        }
    }

    /**
     * Both navigation methods need a selection to start from and do nothing without one.
     */
    private void gotoPreviousFailed() {
        DefaultMutableTreeNode selectedNode = tree.getSelectedNode();
        if (selectedNode != null) {
            DefaultMutableTreeNode match = tree.findPreviousNode(selectedNode,
                    failedTestCasePredicate);
            if (match != null) {
                tree.selectNode(match);
            }
        }
    }

    private void gotoNextFailed() {
        DefaultMutableTreeNode selectedNode = tree.getSelectedNode();
        if (selectedNode != null) {
            DefaultMutableTreeNode match = tree.findNextNode(selectedNode, failedTestCasePredicate);
            if (match != null) {
                tree.selectNode(match);
                return;
            }

            // Wrap-around search: when nothing after the selection matches, the first match below
            // the root is selected instead.
            match = tree.findNextNode(tree.getRoot(),
                    failedTestCasePredicate);
            if (match != null) {
                tree.selectNode(match);
            }
        }
    }

    /**
     * Matches only TestCase user objects whose status is Error or Failed. Groups never match even
     * if they contain failures, and cases with no stored result, which get Unknown, are skipped.
     */
    Predicate failedTestCasePredicate = new Predicate() {
                                          public boolean evaluate(Object userObject) {
                                              if (userObject instanceof TestCase) {
                                                  TestResult.Status testStatus = getTestStatus((TestCase) userObject);
                                                  if (testStatus == TestResult.Status.Error
                                                          || testStatus == TestResult.Status.Failed) {
                                                      return true;
                                                  }
                                              }
                                              return false;
                                          }
                                      };

    /**
     * Refreshes enablement first, then shows the selection in the detail panel. User objects of
     * other types leave the panel unchanged.
     */
    private void itemSelected() {
        enableDisable();

        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath != null) {
            DefaultMutableTreeNode selectedNode = tree.getSelectedNode();
            Object userObject = selectedNode.getUserObject();

            if (userObject instanceof TestItem) {
                TestItem testItem = (TestItem) userObject;
                // Passes whatever getResult returns, which can be null; getTestStatus shows that a
                // case without a stored result is possible.
                resultPanel.setResult(testItem, testResults.getResult(testItem), testResults);
            } else if (userObject instanceof ModuleComponent) {
                List<TestSuite> testSuites = tree.getTestSuites((ModuleComponent) userObject);
                resultPanel.setResult((ModuleComponent) userObject, testSuites, testResults);
            } else if (userObject instanceof String) {
                // A String node clears the item and result but still passes the full results
                // object to the panel.
                resultPanel.setResult((TestItem) null, (TestResult) null, testResults);
            }
        }
    }

    /**
     * Export and delete both apply only to whole suites or collections of them, so both use the
     * same rule.
     */
    private void enableDisable() {
        Object userObject = tree.getSelectedUserObject();
        boolean testSuiteOrParent = userObject instanceof TestSuite
                || userObject instanceof ModuleComponent || userObject instanceof String;
        exportAction.setEnabled(testSuiteOrParent);
        deleteAction.setEnabled(testSuiteOrParent);
    }

    /**
     * Small badges overlaid on the tree icons. A status not listed here, or null, yields null and
     * so no badge.
     */
    static Icon getStatusStateIcon(TestResult.Status status) {
        if (status == TestResult.Status.Success) {
            return ImageUtils.getImage("/images/success_state.gif", TestResultPanel.class);
        }
        if (status == TestResult.Status.Error) {
            return ImageUtils.getImage("/images/errorbadge.gif", TestResultPanel.class);
        }
        if (status == TestResult.Status.Skipped) {
            return ImageUtils.getImage("/images/skipped_state.gif", TestResultPanel.class);
        }
        if (status == TestResult.Status.Unknown) {
            return ImageUtils.getImage("/images/unknown_state.gif", TestResultPanel.class);
        }
        if (status == TestResult.Status.Failed) {
            return ImageUtils.getImage("/images/failed_state.gif", TestResultPanel.class);
        }
        if (status == TestResult.Status.Deferred) {
            return ImageUtils.getImage("/images/deferred_state.gif", TestResultPanel.class);
        }
        return null;
    }

    /**
     * Larger status images. Failed and Error share one image, and Skipped, Deferred and any other
     * status yield null.
     */
    static Icon getStatusIcon(TestResult.Status status) {
        if (status == TestResult.Status.Success) {
            return ImageUtils.getImage("/images/validation.gif", TestResultPanel.class);
        }
        if (status == TestResult.Status.Error) {
            return ImageUtils.getImage("/images/errorstate.gif", TestResultPanel.class);
        }
        if (status == TestResult.Status.Unknown) {
            return ImageUtils.getImage("/images/question24.png", TestResultPanel.class);
        }
        if (status == TestResult.Status.Failed) {
            return ImageUtils.getImage("/images/errorstate.gif", TestResultPanel.class);
        }
        return null;
    }

    /**
     * Starts from Success and folds each child's status in with union, so an empty group reports
     * Success. For children that are Success then Failed, the result is
     * Success.union(Success).union(Failed), and which status wins is decided by union.
     */
    private TestResult.Status getTestStatus(TestGroup testGroup) {
        TestResult.Status status = TestResult.Status.Success;
        List<TestItem> testItems = testGroup.getTestItems();
        for (int i = 0; i < testItems.size(); i++) {
            TestItem testItem = testItems.get(i);
            status = status.union(getTestStatus(testItem));
        }

        return status;
    }

    /**
     * Dispatches on the runtime type; a TestItem that is neither a group nor a case reports
     * Unknown.
     */
    private TestResult.Status getTestStatus(TestItem testItem) {
        if (testItem instanceof TestGroup) {
            return getTestStatus((TestGroup) testItem);
        }

        if (testItem instanceof TestCase) {
            return getTestStatus((TestCase) testItem);
        }

        return TestResult.Status.Unknown;
    }

    /**
     * A case with no stored result, for example one not yet run or whose suite was deleted, is
     * reported as Unknown.
     */
    private TestResult.Status getTestStatus(TestCase testCase) {
        TestResult result = testResults.getResult(testCase);
        if (result == null) {
            return TestResult.Status.Unknown;
        }
        return result.getStatus();
    }

    /**
     * @see com.tplus.transform.design.ui.AbstractWindow#getWindowName()
     */
    public String getWindowName() {
        return NAME;
    }

    /**
     * @see com.tplus.transform.design.ui.AbstractWindow#getIcon()
     */
    public Icon getIcon() {
        return ICON;
    }

    /**
     * @see com.tplus.transform.design.ui.AbstractWindow#getPrimaryComponent()
     */
    public Component getPrimaryComponent() {
        return tree;
    }

    /**
     * Each call resets the bar to green, determinate and showing its text, so a new run starts
     * green even if the previous one ended red. Each call then returns a new displayer with its
     * own counters.
     */
    public TaskDisplayer getTaskDisplayer() {
        resultProgress.setStringPainted(true);
        resultProgress.setForeground(darkGreen);
        resultProgress.setIndeterminate(false);
        return new TaskDisplayer() {
            // Plain fields overwritten by each progress call; the delayed update reads whatever
            // values are current when it runs.
            int           total, completed;
            TestSummary   partialResult;
            volatile boolean requiresUpdate;

            // Switches the bar right away instead of through the delayed update; only a later
            // getTaskDisplayer call turns indeterminate mode off.
            public void setIndeterminate() {
                resultProgress.setIndeterminate(true);
            }

            // Example: setCompletionStatus(10, 3) schedules an update, and setCompletionStatus(10,
            // 5) 50 ms later only stores its values, so the bar then shows 5 of 10.
            public void setCompletionStatus(int total, int completed) {
                this.total = total;
                this.completed = completed;
                requiresUpdate();
            }

            // The label and bar colour are refreshed only after a partial summary has arrived;
            // before that, only the bar's range and value change.
            private void update() {
                requiresUpdate = false;
                resultProgress.setMaximum(total);
                resultProgress.setMinimum(0);
                resultProgress.setValue(completed);
                if (partialResult != null) {
                    updateResultLabel(partialResult);
                    updateProgressColor(partialResult);
                }
            }

            // Completion, progress and error messages are ignored; this displayer shows only
            // counts and partial summaries.
            public void setCompletionMessage(String message) {
            }

            // The cast requires every partial result to be a TestSummary; any other type throws
            // ClassCastException.
            public void setPartialResult(Object result) {
                this.partialResult = (TestSummary) result;
                requiresUpdate();
            }

            /**
             * Requires an update. If an update was already requested, the update
             * will be supressed.
             */
            private void requiresUpdate() {
                // Coalesces bursts of progress calls. The flag is set before the delayed update is
                // scheduled and cleared at the start of update(). Calls made within the
                // DELAY_PROGRESS window (200 ms) only overwrite the fields, and the single pending
                // update shows the latest values. The flag is volatile because it is written both
                // by the callers and by the delayed runnable.
                if (!requiresUpdate) {
                    requiresUpdate = true;
                    SwingUtils.invokeAfter(DELAY_PROGRESS, new Runnable() {
                        public void run() {
                            update();
                        }
                    });
                }
            }

            public void setProgressMessage(String message) {
            }

            public void setProgressErrorMessage(String message) {
            }
        };
    }

    /**
     * Builds HTML such as "<b>name</b> - Tests run : 12, Failed : 2, Error : 0, Skipped : 1". The
     * failed count is purple and the error count red only when above zero, the name goes through
     * StringUtils.fixNull, and the elapsed time is added only when greater than zero.
     */
    private void updateResultLabel(TestSummary testSummary) {
        String name = StringUtils.fixNull(testSummary.getName());
        StringBuffer htmlText = new StringBuffer();
        htmlText.append("<html><body>");
        htmlText.append("<b>").append(name).append("</b>");
        htmlText.append(" - ");
        htmlText.append("Tests run : ").append(testSummary.getTestCases());
        htmlText.append(", ");
        if (testSummary.getFailedTestCases() > 0) {
            htmlText.append("<font color='purple'>");
        }
        htmlText.append("Failed : ").append(testSummary.getFailedTestCases());
        if (testSummary.getFailedTestCases() > 0) {
            htmlText.append("</font>");
        }
        htmlText.append(", ");

        if (testSummary.getErrorTestCases() > 0) {
            htmlText.append("<font color='red'>");
        }
        htmlText.append("Error : ").append(testSummary.getErrorTestCases());
        if (testSummary.getErrorTestCases() > 0) {
            htmlText.append("</font>");
        }

        htmlText.append(", ");
        htmlText.append("Skipped : ").append(testSummary.getSkippedTestCases());
        htmlText
                .append(testSummary.getElapsedTime() > 0 ? "  (in "
                        + testSummary.getElapsedTimeString() + ")" : "");

        htmlText.append("</body></html>");
        resultSummaryLabel.setText(htmlText.toString());
        SwingUtils.htmlize(resultSummaryLabel);
    }

    /**
     * The colour only ever changes to red here and is never set back to green; it stays red until
     * getTaskDisplayer resets it.
     */
    private void updateProgressColor(TestSummary testSummary) {
        if (testSummary.getFailedTestCases() > 0 || testSummary.getErrorTestCases() > 0) {
            resultProgress.setStringPainted(true);
            resultProgress.setForeground(darkRed);
        }
    }

    /**
     * Merges the batch into the stored results, then rebuilds nodes only for suites in the
     * incoming batch, not for the whole merged set. itemSelected is called directly because
     * selecting a path that is already selected fires no selection event, so the detail panel
     * would otherwise keep showing stale results.
     */
    public void addResults(TestResults testResults, TestItem resultsFor) {
        this.testResults.merge(testResults);
        List<TestSuite> testSuites = testResults.getTestSuites();

        for (int i = 0; i < testSuites.size(); i++) {
            TestSuite testSuite = testSuites.get(i);
            addOrUpdate(testSuite);
        }

        select(resultsFor);
        itemSelected();
    }

    /**
     * When the item has no node in the tree, the selection is left as it was.
     */
    private void select(TestItem testItem) {
        DefaultMutableTreeNode node = tree.findNode(testItem);
        if (node != null) {
            TreePath path = new TreePath(node.getPath());
            tree.setSelectionPath(path);
            tree.makeVisibleExt(path);
        }
    }

    /**
     * The summary is computed from every stored result, not only from the last run, and is
     * scheduled with the same DELAY_PROGRESS as the progress updates.
     */
    public void onFinishTest() {
        SwingUtils.invokeAfter(DELAY_PROGRESS, new Runnable() {
            public void run() {
                TestSummary testSummary = testResults.prepareSummary();
                updateResultLabel(testSummary);
                updateProgressColor(testSummary);
                tree.expand(tree.getRoot());
            }
        });
    }

    /**
     * Keeps a reference to the given object, so later addResults calls merge into it. It clears
     * the detail panel before rebuilding the tree from the new suites.
     */
    public void setResults(TestResults testResults) {
        this.testResults = testResults;
        resultPanel.setResult((TestItem) null, (TestResult) null, testResults);
        List<TestSuite> testSuites = testResults.getTestSuites();
        tree.populate(testSuites);
        onFinishTest();
    }

    /**
     * An existing node is refreshed in place only when checkModuleStructure accepts its placement;
     * otherwise it is removed and the suite is added again, so it can land under the right module
     * component.
     */
    private void addOrUpdate(TestSuite testSuite) {
        DefaultMutableTreeNode node = tree.findNode(testSuite);
        if (node != null && tree.checkModuleStructure(node, testSuite)) {
            updateTestSuite(node, testSuite);
        } else {
            if (node != null) {
                tree.removeTestSuiteNode(node);
            }
            tree.addTestSuite(testSuite, true);
        }
    }

    /**
     * Storing the new suite instance on the node lets later findNode and status lookups see it.
     * nodeStructureChanged is needed because the children were rebuilt directly on the node,
     * without going through the model.
     */
    private void updateTestSuite(DefaultMutableTreeNode testSuiteNode, TestSuite testSuite) {
        testSuiteNode.setUserObject(testSuite);
        testSuiteNode.removeAllChildren();
        tree.populateChildren(testSuiteNode, testSuite);
        model.nodeStructureChanged(testSuiteNode);
    }

    /**
     * The field is set at once on the caller's thread. The button toggle reads the field when the
     * runnable runs, so if the task changes again before then, the buttons show the latest value.
     */
    public void setCurrentTask(Task task) {
        this.currentTask = task;

        SwingUtils.invokeNowOrLater(new Runnable() {
            public void run() {
                stopAction.setEnabled(currentTask != null);
                executeAction.setEnabled(currentTask == null);
            }
        });
    }

    public Task getCurrentTask() {
        return currentTask;
    }

    /**
     * For a suite, its results and node are removed. For a module component, every suite under it
     * is removed from the results before its node goes. For a String node, all results and
     * children are cleared but the node itself stays. The summary label is not recomputed here.
     */
    private void onDelete() {
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree
                .getLastSelectedPathComponent();
        if (selectedNode == null) {
            return;
        }

        Object userObject = selectedNode.getUserObject();
        if (userObject instanceof TestSuite) {
            TestSuite testSuite = (TestSuite) userObject;
            testResults.removeTestSuite(testSuite);
            model.removeNodeFromParent(selectedNode);
        }

        if (userObject instanceof ModuleComponent) {
            ModuleComponent moduleComponent = (ModuleComponent) userObject;

            List<TestSuite> toRemove = tree.getTestSuites(moduleComponent);
            for (int i = 0; i < toRemove.size(); i++) {
                TestSuite testSuite = toRemove.get(i);
                testResults.removeTestSuite(testSuite);
            }

            model.removeNodeFromParent(selectedNode);
        }

        if (userObject instanceof String) {
            testResults.removeAll();
            selectedNode.removeAllChildren();
            model.nodeStructureChanged(selectedNode);
        }
    }

    /**
     * The checks are independent and not else-if, so a user object matching several types gets
     * each group of entries appended in this order; for example, a TestCase gets execute, null,
     * edit and then open.
     */
    void getTreeContextMenuActions(List actions) {
        Object selectedItem = tree.getSelectedUserObject();
        if (selectedItem instanceof TestItem) {
            actions.add(executeAction);
            actions.add(null);
            actions.add(editAction);
        }
        if (selectedItem instanceof TestCase) {
            actions.add(openAction);
        }
        if (selectedItem instanceof TestSuite) {
            actions.add(openFolder);
            actions.add(deleteAction);
            actions.add(null);
        }
        if (selectedItem instanceof ModuleComponent || selectedItem instanceof String) {
            actions.add(deleteAction);
        }
    }
}
