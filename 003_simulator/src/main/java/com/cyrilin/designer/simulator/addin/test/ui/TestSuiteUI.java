/*
 * Shows the project's test suites as a tree of module, suite, group and test case nodes. It lets
 * the user create, import, edit, delete, load into the simulator and run those nodes. The list of
 * suite files lives in the active entity's "testsuites" property, which holds paths relative to
 * that entity's folder and is reached through ProjectTestSuites. The loaded TestSuite objects sit
 * in testSuites, and the tree is rebuilt from that list. Edits mark the owning suite modified, and
 * TestSuiteXML writes it either at once or later in saveAll, which runs when the simulator frame
 * loses focus and before execute and refresh. Tree selection decides which actions are enabled,
 * and setApp must be called before any of the project-property lookups return data.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.design.TopLevelEntityExt;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.design.ui.AbstractWindow;
import com.tplus.transform.io.Base64Binary;
import com.tplus.transform.swing.ActionToolBar;
import com.tplus.transform.swing.DesktopUtil;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.ExtensionFileFilter;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.PopupMenuAction;
import com.tplus.transform.swing.SimpleLineBorder;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.help.HelpManager;
import com.tplus.transform.swing.tree.BasicTreeCellRenderer;
import com.tplus.transform.util.GlobFilenameFilter;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.RawData;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.test.AbstractTestItem;
import com.tplus.transform.util.test.Parameter;
import com.tplus.transform.util.test.Property;
import com.tplus.transform.util.test.TestCase;
import com.tplus.transform.util.test.TestExecutionOptions;
import com.tplus.transform.util.test.TestGroup;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestPropertiesHelper;
import com.tplus.transform.util.test.TestSuite;
import com.tplus.transform.util.test.TestSuiteXML;
import com.cyrilin.designer.simulator.SimulatorFrame;
import com.cyrilin.designer.simulator.SimulatorOutputPanel;
import com.cyrilin.designer.simulator.addin.SimulatorAddin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Show the test suite in a window. Use this as the UI for manipulating test cases in a test suite.
 * New test suites can be added easily with a button as well as a menu option.
 */
public class TestSuiteUI extends AbstractWindow {

	public static final String NAME = "Tests";
	/**
	 * Shared icon for this window, loaded once from the classpath image resources.
	 */
	public static final ImageIcon ICON = ImageUtils.getImage("/images/testsuite.gif", TestSuiteUI.class);

	/**
	 * The context menu ignores the clicked path and builds its entries from the current selection
	 * in getTreeContextMenuActions.
	 */
	TestSuitesTree tree = new TestSuitesTree() {
		protected void getContextMenuActions(List actions, TreePath path) {
			getTreeContextMenuActions(actions);
		}
	};
	/**
	 * Model bound to the tree's own root. Code that changes nodes directly must report the change
	 * through this model (nodesWereInserted, nodeStructureChanged and so on), or the JTree keeps
	 * showing the old structure.
	 */
	DefaultTreeModel model = new DefaultTreeModel(tree.getRoot());
	ActionToolBar actionToolBar = new ActionToolBar();
	/**
	 * Gives access to the list of suite paths stored on the active entity. It is an inner
	 * instance, so its lookups depend on this window's simulatorAddin.
	 */
	ProjectTestSuites projectTestSuites;

	private IApplication app;
	/**
	 * Set through setApp. While it is null, getActiveElementDirectory and
	 * ProjectTestSuites.getTestSuites both return null.
	 */
	SimulatorAddin simulatorAddin;
	private SimulatorFrame simulatorFrame;

	ExtendedAction newTestSuite;
	ExtendedAction addTestSuite;
	ExtendedAction testsuiteActions;
	ExtendedAction addTestGroup;
	ExtendedAction addFolderAsGroup;
	ExtendedAction refreshGroupAction;
	ExtendedAction addTestCase;
	ExtendedAction newTestCase;
	ExtendedAction editAction;
	ExtendedAction openFolder;
	ExtendedAction deleteAction;
	ExtendedAction openAction;
	ExtendedAction openExecuteAction;
	ExtendedAction executeAction;
	ExtendedAction performanceAction;
	ExtendedAction multiThreadTestAction;
	ExtendedAction profileAction;
	private final ExtendedAction executeOptionsAction;

	/**
	 * One options object that the settings dialog edits and that every onExecute call passes to
	 * the runner, so settings carry over between runs.
	 */
	TestExecutionOptions testExecutionOptions = new TestExecutionOptions();

	public static final String TESTSUITES_PROPERTY = "testsuites";
	/**
	 * TestSuite objects currently loaded. The tree is populated from this list, and refresh,
	 * onNewTestSuite, onAddTestSuite and onDelete keep it in step with the project property.
	 */
	List<TestSuite> testSuites = new ArrayList<TestSuite>();

	/**
	 * Create the test suite window.
	 * 
	 * @param simulatorFrame
	 */
	public TestSuiteUI(SimulatorFrame simulatorFrame) {
		// Created first so its inner-class link to this window exists before any action can reach
		// it.
		this.projectTestSuites = new ProjectTestSuites();
		this.simulatorFrame = simulatorFrame;
		HelpManager.setHelpIdString(this, "Volante Test Manager");
		setLayout(new BorderLayout());
		add(actionToolBar, BorderLayout.NORTH);
		actionToolBar.setBorder(new SimpleLineBorder(4, SwingUtils.getBorderLineColor()));
		JScrollPane scrollPane = new JScrollPane(tree);
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

		newTestSuite = new ExtendedAction("New Test Suite ...", "/images/testsuite.gif+/images/newbadge.gif") {
			{
				setHelpId("Create Test Suite");
			}

			public void actionPerformed(ActionEvent e) {
				onNewTestSuite();
			}
		};

		addTestSuite = new ExtendedAction("Add Existing Test Suite ...", "/images/testsuite.gif") {
			{
				setHelpId("Add Existing Test Suite");
			}

			public void actionPerformed(ActionEvent e) {
				onAddTestSuite();
			}
		};

		// Toolbar entry that carries both the create and add-existing actions as sub-actions (set
		// just below). Triggering it directly behaves the same as newTestSuite.
		testsuiteActions = new ExtendedAction("New Test Suite ...", "/images/testsuite.gif+/images/newbadge.gif") {
			{
				setHelpId("Create Test Suite");
			}

			public void actionPerformed(ActionEvent event) {
				newTestSuite.actionPerformed(event);
			}
		};

		List testsuiteActionList = Arrays.asList(new Action[] { newTestSuite, addTestSuite });
		testsuiteActions.setActions(testsuiteActionList);

		addTestGroup = new ExtendedAction("Add Group ...", "/images/testgroup.gif") {
			{
				setHelpId("Create Test Group");
			}

			public void actionPerformed(ActionEvent e) {
				onAddTestGroup();
			}
		};

		addFolderAsGroup = new ExtendedAction("Import folder as Test Group ...", null) {
			{
				setHelpId("Import folder as Test Group");
				setDescription("Import a folder containing samples as a Test Group");
			}

			public void actionPerformed(ActionEvent e) {
				onAddFolder();
			}
		};

		refreshGroupAction = new ExtendedAction("Refresh", "/images/updates.gif") {
			{
				setHelpId("Import folder as Test Group");
			}

			public void actionPerformed(ActionEvent e) {
				onRefresh();
			}
		};

		addTestCase = new ExtendedAction("Add Test Case (from Simulator) ...", "/images/testcase.gif") {
			{
				setHelpId("Add Test Case (from Simulator)");
				setDescription("Add the currently open sample in Simulator as test case");
			}

			public void actionPerformed(ActionEvent e) {
				onAddTestCase();
			}
		};

		newTestCase = new ExtendedAction("New Test Case ...", "/images/testcase.gif+/images/newbadge.gif") {
			{
				setHelpId("Create Test Case");
				setDescription("Create a new test case by providing input");
			}

			public void actionPerformed(ActionEvent e) {
				onNewTestCase();
			}
		};

		editAction = new ExtendedAction("Edit", "/images/table_edit.png") {
			{
				setHelpId("Edit Test Case/Group/Suite");
				setDescription("Edit currently selected node");
			}

			public void actionPerformed(ActionEvent e) {
				onEdit();
			}
		};
		openFolder = new ExtendedAction("Open containing folder", "/images/folder.gif") {
			{
				setHelpId("Open containing Folder");
			}

			public void actionPerformed(ActionEvent e) {
				openContainingFolder();
			}
		};

		deleteAction = new ExtendedAction("Delete", "/images/diffdeleted.gif") {
			{
				setHelpId("Delete Test Case/Group/Suite");
				setDescription("Delete currently selected node");
			}

			public void actionPerformed(ActionEvent e) {
				onDelete();
			}
		};

		openAction = new ExtendedAction("Open (in Simulator)", "/images/open.gif") {
			{
				setHelpId("Open Test Case in Simulator");
				setDescription("Open the selected test case in Simulator.");
			}

			public void actionPerformed(ActionEvent e) {
				onLoadTestCase();
			}
		};
		openExecuteAction = new ExtendedAction("Open & Execute (in Simulator)", "/images/open.gif") {
			{
				setHelpId("Open Test Case in Simulator");
				setDescription("Open the selected test case in Simulator and execute it.");
			}

			public void actionPerformed(ActionEvent e) {
				// The simulator submit runs only if every input of the test case was read.
				// onLoadTestCase returns false when any setInput call fails.
				if (onLoadTestCase())
					onExecuteSimulator();
			}
		};

		performanceAction = new ExtendedAction("Performance", null) {
			{
				setHelpId("Performance Test");
			}

			public void actionPerformed(ActionEvent e) {
				// This action and the other two non-functional test actions do nothing unless a
				// TestCase node is selected.
				TestItem selectedItem = tree.getSelectedItem();
				if (selectedItem instanceof TestCase) {
					performanceTest((TestCase) selectedItem);
				}
			}
		};

		multiThreadTestAction = new ExtendedAction("Multi Thread Performance", null) {
			{
				setHelpId("Multi-threaded performance Test");
			}

			public void actionPerformed(ActionEvent e) {
				TestItem selectedItem = tree.getSelectedItem();
				if (selectedItem instanceof TestCase) {
					multiThreadTest((TestCase) selectedItem);
				}
			}
		};

		profileAction = new ExtendedAction("Profile", null) {
			{
				setHelpId("Profile Test");
			}

			public void actionPerformed(ActionEvent e) {
				TestItem selectedItem = tree.getSelectedItem();
				if (selectedItem instanceof TestCase) {
					profile((TestCase) selectedItem);
				}
			}
		};

		executeAction = new ExtendedAction("Execute", "/images/run.gif") {
			{
				setHelpId("Executing Tests");
			}

			public void actionPerformed(ActionEvent e) {
				onExecute();
			}
		};

		executeOptionsAction = new ExtendedAction("Test Execution Settings", "/images/settings.gif") {
			{
				setHelpId("Test Execution Settings");
			}

			public void actionPerformed(ActionEvent e) {
				onExecuteSettings();
			}
		};

		tree.setModel(model);
		// The icon is chosen by the node's user object type. A String user object gets the folder
		// icon. Suites also replace their label with HTML that shows the name in bold inside
		// brackets.
		tree.setCellRenderer(new BasicTreeCellRenderer() {
			ImageIcon testsuiteIcon = ImageUtils.getImage("/images/testsuite.gif", this);
			ImageIcon testcaseIcon = ImageUtils.getImage("/images/testcase.gif", this);
			ImageIcon testgroupIcon = ImageUtils.getImage("/images/testgroup.gif", this);
			ImageIcon moduleComponentIcon = ImageUtils.getImage("/images/testmodule.gif", this);
			ImageIcon allTestsIcon = ImageUtils.getImage("/images/folder.png", this);

			Font normalFont = TestSuiteUI.this.tree.getFont();
			Font boldFont = normalFont != null ? normalFont.deriveFont(Font.BOLD) : null;

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
				Component cmp = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				// Each branch keeps the normal font, so every cell is drawn with the tree's base
				// font.
				Font fnt = normalFont;
				if (value instanceof DefaultMutableTreeNode) {
					Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
					if (userObject instanceof TestSuite) {
						TestSuite testSuite = (TestSuite) userObject;
						setIcon(testsuiteIcon);
						fnt = normalFont;
						setText("<html><body>" + "Test Suite <b>" + "[" + testSuite.getName() + "]" + "</b>" + "</body><html>");
					}
					else if (userObject instanceof TestCase) {
						setIcon(testcaseIcon);
					}
					else if (userObject instanceof TestGroup) {
						setIcon(testgroupIcon);
					}
					else if (userObject instanceof ModuleComponent) {
						setIcon(moduleComponentIcon);
					}
					else if (userObject instanceof String) {
						setIcon(allTestsIcon);
					}
					setFont(fnt);
				}
				return cmp;
			}
		});
		// Enter opens the editor for the selected node, and Delete, handled on key release,
		// removes it. Consuming the event keeps the JTree's own key handling from also acting on
		// it.
		tree.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
					onEdit();
					return;
				}
			}

			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					e.consume();
					onDelete();
					return;
				}
			}

		});

		// Only suite creation, edit, delete, execute and settings sit on the toolbar. Group and
		// case actions are reached through the context menu.
		actionToolBar.addToolBarAction(testsuiteActions);
		actionToolBar.addToolBarAction(editAction);
		actionToolBar.addToolBarAction(deleteAction);

		actionToolBar.addToolBarAction(executeAction);
		actionToolBar.addToolBarAction(executeOptionsAction);

		tree.enableContextMenuSupport();
		// testSuites is still empty at this point, so this builds only the root. Suites appear
		// once refresh reads the project property.
		tree.populate(testSuites);
		tree.expand(tree.getRoot());

		// Each time the simulator frame is deactivated, modified suites are flushed to disk. On
		// close the listener removes itself so the frame no longer holds a reference to this
		// window.
		simulatorFrame.addWindowListener(new WindowAdapter() {
			public void windowDeactivated(WindowEvent e) {
				TestSuiteUI.this.saveAll();
			}

			public void windowClosed(WindowEvent e) {
				e.getWindow().removeWindowListener(this);
			}

		});

		tree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				enableDisableActions();
			}
		});
	}

	private void onExecuteSettings() {
		// The directory may be null when no active entity is set. The panel edits the shared
		// testExecutionOptions in place.
		TestExecutionsOptionPanel testExecutionsOptionPanel = new TestExecutionsOptionPanel(getActiveElementDirectory());
		testExecutionsOptionPanel.setTestOptions(testExecutionOptions);
		testExecutionsOptionPanel.showDialog(this, "Test Execution Settings");
	}

	/**
	 * Edit and delete need a selected node other than the root. Open and open-and-execute need a
	 * TestCase. Execute state is delegated to enableDisableExecuteAction.
	 */
	private void enableDisableActions() {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		this.editAction.setEnabled(selectedNode != null && selectedNode != tree.getRoot());
		this.deleteAction.setEnabled(selectedNode != null && selectedNode != tree.getRoot());

		enableDisableExecuteAction();
		boolean isTestCase = tree.getSelectedItem() instanceof TestCase;
		this.openAction.setEnabled(isTestCase);
		this.openExecuteAction.setEnabled(isTestCase);
	}

	void enableDisableExecuteAction() {
		SimulatorOutputPanel simulatorOutputPanel = simulatorFrame.getSimulatorOutputPanel();
		TestResultPanel testResultPanel = simulatorOutputPanel.getTestResultPanel();
		// Execute is allowed only when at least one suite is loaded and the result panel reports
		// no running task, so a second run cannot start over the first.
		executeAction.setEnabled(testSuites.size() > 0 && testResultPanel.getCurrentTask() == null);
	}

	/**
	 * Fills the popup in a fixed order, with null entries separating sections. Execute always
	 * comes first, then group actions, then edit and delete for any TestItem, then the open
	 * actions and a "Non-functional Tests" submenu for test cases. Non-TestItem selections, such
	 * as the root, module nodes or no selection, get the suite add and new actions instead.
	 */
	private void getTreeContextMenuActions(List actions) {
		Object selectedItem = tree.getSelectedUserObject();

		actions.add(executeAction);
		actions.add(null);

		if (selectedItem instanceof TestGroup) {
			TestGroup item = (TestGroup) selectedItem;
			actions.add(addTestCase);
			actions.add(newTestCase);
			actions.add(null);
			actions.add(addTestGroup);
			actions.add(addFolderAsGroup);
			// Refresh is offered only for groups whose contents come from a wildcard pattern,
			// because only those can be re-read from disk.
			if (item.isWildcardGroup()) {
				actions.add(refreshGroupAction);
			}
			actions.add(null);
		}
		if (selectedItem instanceof TestItem) {
			actions.add(editAction);
			actions.add(deleteAction);
			actions.add(null);
		}
		if (selectedItem instanceof TestCase) {
			actions.add(openAction);
			actions.add(openExecuteAction);
			actions.add(null);

			PopupMenuAction otherTestsAction = new PopupMenuAction("Non-functional Tests");
			actions.add(otherTestsAction);
			otherTestsAction.add(performanceAction);
			otherTestsAction.add(multiThreadTestAction);
			otherTestsAction.add(profileAction);
		}
		if (selectedItem instanceof TestItem) {
			actions.add(openFolder);
		}
		if (!(selectedItem instanceof TestItem)) {
			actions.add(addTestSuite);
			actions.add(newTestSuite);
		}
	}

	/**
	 * Adds a child group under the selected group. Returns false when no group is selected or the
	 * dialog is cancelled.
	 */
	private boolean onAddTestGroup() {
		TestGroup selectedGroup = tree.getSelectedGroup();
		if (selectedGroup != null) {
			// The parent is set before the dialog so editTestGroup can reach the owning suite
			// through getTestSuite. The group is attached to the parent only after the user
			// confirms.
			TestGroup testGroup = new TestGroup(null);
			testGroup.setParent(selectedGroup);
			if (editTestGroup(testGroup, false)) {
				addNew(selectedGroup, testGroup);
				return true;
			}
		}
		return false;
	}

	/**
	 * Re-reads a wildcard group from disk. group.expand recomputes its members, the node's
	 * children are rebuilt from the group, and nodeStructureChanged tells the JTree to redraw that
	 * subtree. Other selections return false.
	 */
	private boolean onRefresh() {
		TestItem selectedItem = tree.getSelectedItem();
		if (selectedItem instanceof TestGroup) {
			DefaultMutableTreeNode selectedNode = tree.getSelectedNode();
			TestGroup group = (TestGroup) selectedItem;

			if (group.isWildcardGroup()) {
				group.expand();
				selectedNode.removeAllChildren();
				tree.populateChildren(selectedNode, group);
				model.nodeStructureChanged(selectedNode);
				return true;
			}

		}
		return false;
	}

	/**
	 * Imports a chosen folder as a new wildcard group under the selected group, named after the
	 * folder's base name. The new node is expanded and the suite is saved at once. Returns false
	 * in every path, including after a successful import.
	 */
	private boolean onAddFolder() {
		TestGroup selectedGroup = tree.getSelectedGroup();
		if (selectedGroup != null) {
			DefaultMutableTreeNode node = tree.findNode(selectedGroup);
			// The child count is taken before the new node is appended, so it equals the new
			// node's index for nodesWereInserted. With 3 existing children the new node lands at
			// index 3.
			int childCount = node.getChildCount();
			String folder = getFolder("Import folder as Test Group");
			if (folder == null)
				return false;
			File file = new File(folder);

			TestGroup newGroup = new TestGroup(IOUtil.getBaseName(file.getAbsolutePath()));
			// Attached first so newGroup has a parent chain when its root directory is resolved on
			// the next line.
			selectedGroup.add(newGroup);
			String relativePath = IOUtil.getRelativePath(TestPropertiesHelper.getAbsoluteRootDirectory(newGroup), folder);
			// The stored pattern is the folder's path relative to the group's root directory,
			// followed by the wildcard suffix passed through IOUtil.fixPath. This single "file"
			// parameter is what expand and refresh later match against.
			String value = relativePath + IOUtil.fixPath("\\*.*");
			newGroup.addParameter(value, "file");
			DefaultMutableTreeNode newGroupNode = new DefaultMutableTreeNode(newGroup);
			node.add(newGroupNode);
			newGroup.expand();
			tree.populateChildren(newGroupNode, newGroup);
			model.nodesWereInserted(node, new int[] { childCount });

			TestSuite testSuite = selectedGroup.getTestSuite();
			testSuite.setModified(true);
			save(testSuite);
		}
		return false;
	}

	/**
	 * Mirrors a directory tree into the model. Each subdirectory becomes a nested TestGroup,
	 * filled by a recursive call. Each file becomes a TestCase named after its base name, with one
	 * "file" parameter relative to the suite file's folder.
	 */
	private void addFolderContents(TestGroup parent, File folder) {
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			File subFile = files[i];
			if (subFile.isDirectory()) {
				TestGroup subGroup = new TestGroup(subFile.getName());
				parent.add(subGroup);
				addFolderContents(subGroup, subFile);
			}
			else {
				String baseName = IOUtil.getBaseName(subFile.getAbsolutePath());
				TestCase testCase = new TestCase();
				testCase.setName(baseName);
				String testSuiteFolder = new File(parent.getTestSuite().getFileName()).getParent();
				testCase.addParameter(IOUtil.getRelativePath(testSuiteFolder, subFile.getAbsolutePath()), "file");
				parent.add(testCase);
			}
		}
	}

	/**
	 * Shows the group dialog titled "Edit Test Group" or "New Test Group". The suite is marked
	 * modified only when the dialog is confirmed. Cancel returns false and leaves the flag
	 * unchanged.
	 */
	private boolean editTestGroup(TestGroup testGroup, boolean edit) {
		TestGroupDialog testGroupDialog = new TestGroupDialog(simulatorFrame, (edit ? "Edit" : "New") + " Test Group");
		testGroupDialog.setTestGroup(testGroup);
		if (testGroupDialog.showDialog()) {
			testGroup.getTestSuite().setModified(true);
			return true;
		}
		return false;
	}

	private boolean onNewTestSuite() {
		String activeElementDirectory = getActiveElementDirectory();
		// When getActiveElementDirectory returns null, java.io.File treats the parent as absent,
		// so the default becomes testsuite.xml in the process working directory.
		TestSuite testSuite = new TestSuite(new File(activeElementDirectory, "testsuite.xml").getAbsolutePath());
		// The ${...} placeholders are stored as literal text here and are not resolved by this
		// class.
		testSuite.setOutputDirectory("output/${testsuite}");
		testSuite.setErrorDirectory("output/${testsuite}");
		testSuite.setExpectedOutputDirectory("expected/${testsuite}");
		testSuite.setExpectedErrorDirectory("expected/${testsuite}");
		testSuite.setOutputFilePattern("${name}-${channelName}.${ext}");
		testSuite.setErrorFilePattern("${name}.err.${ext}");
		return onNewTestSuite(testSuite);
	}

	/**
	 * Show TestSuiteDialog for the given new test suite. Add the new test suite to the tree. The test suite file name will be
	 * required when creating the test suite.
	 * 
	 * If the selected node is a module, then set the new test suite's module to the selected node.
	 * 
	 * @return true if created, else false
	 */
	private boolean onNewTestSuite(TestSuite testSuite) {
		TestSuiteDialog testSuiteDialog = new TestSuiteDialog(simulatorFrame, "New Test Suite");
		Object userObject = tree.getSelectedUserObject();
		// If a module node is selected, the new suite is pre-assigned to that module before the
		// dialog opens.
		if (userObject instanceof ModuleComponent) {
			String qualifiedName = ((ModuleComponent) userObject).getQualifiedName();
			testSuite.setModule(qualifiedName);
		}
		testSuiteDialog.setTestSuite(testSuite, false);
		// Each validation failure shows an error and re-opens the dialog recursively with the same
		// TestSuite object, so the user's entries are kept. Cancelling at any point returns false.
		// The checks run in this order: absolute path, parent folder creatable, file not already
		// on disk, file not already in the project.
		if (testSuiteDialog.showDialog()) {
			String fileName = testSuite.getFileName();
			if (!new File(fileName).isAbsolute()) {
				JOptionPane.showMessageDialog(simulatorFrame, "Please specify an absolute location for creating the test suite", "Error",
						JOptionPane.ERROR_MESSAGE);
				return onNewTestSuite(testSuite);
			}

			File parent = new File(fileName).getParentFile();
			parent.mkdirs();
			if (!parent.exists()) {
				JOptionPane.showMessageDialog(simulatorFrame, "Unable to create folder " + parent.getAbsolutePath(), "Error",
						JOptionPane.ERROR_MESSAGE);
				return onNewTestSuite(testSuite);

			}
			// Canonicalized before the existence and duplicate checks so they compare against the
			// same path form that ProjectTestSuites.findTestSuite produces.
			testSuite.setFileName(IOUtil.canonicalize(testSuite.getFileName()));
			testSuite.setModified(true);
			String testSuiteFileName = testSuite.getFileName();
			if (new File(testSuiteFileName).exists()) {
				JOptionPane.showMessageDialog(simulatorFrame, "Test suite file already exists. Please specify a different file "
						+ testSuiteFileName, "Error", JOptionPane.ERROR_MESSAGE);
				return onNewTestSuite(testSuite);
			}
			if (projectTestSuites.exists(testSuiteFileName)) {
				JOptionPane.showMessageDialog(simulatorFrame, "Test suite file is already added to the project. Please specify a different file "
						+ testSuiteFileName, "Error", JOptionPane.ERROR_MESSAGE);
				return onNewTestSuite(testSuite);

			}

			// The suite joins the list, the tree and the project property only after its file has
			// been written. A failed save leaves no trace apart from the created folder.
			if (save(testSuite)) {
				testSuites.add(testSuite);
				tree.addTestSuite(testSuite, true);
				projectTestSuites.addTestSuites(new String[] { testSuiteFileName });
				tree.select(testSuite);
				return true;
			}

		}
		return false;
	}

	/**
	 * Imports each chosen XML file on its own. A path already in the project is skipped with a
	 * message, and a parse or IO error is reported without stopping the remaining files.
	 * Cancelling the chooser does nothing.
	 */
	private void onAddTestSuite() {
		String[] filePaths = getFilePaths("Add Test Suite(s)");
		if (filePaths == null)
			return;
		for (int i = 0; i < filePaths.length; i++) {
			String filePath = filePaths[i];
			if (projectTestSuites.exists(filePath)) {
				JOptionPane.showMessageDialog(simulatorFrame, "Test suite file is already added to the project. Please specify a different file "
						+ filePath, "Error", JOptionPane.ERROR_MESSAGE);
				continue;
			}

			try {
				TestSuite testSuite = TestSuiteXML.read(filePath);
				testSuites.add(testSuite);
				tree.addTestSuite(testSuite, true);
				tree.select(testSuite);
				projectTestSuites.addTestSuites(new String[] { filePath });
			}
			catch (ParserConfigurationException | SAXException | IOException e) {
				DetailMessagePane.showDetailErrorMessage(simulatorFrame, "Error reading test suite " + filePath, e);
			}
		}

		// The root is refreshed once after all files are processed rather than once per file.
		model.nodeChanged(tree.getRoot());
	}

	/**
	 * Returns the folder of the active entity's file. This is the base against which project suite
	 * paths are made relative. It is null when there is no addin, no active entity, or the entity
	 * has no file name.
	 */
	String getActiveElementDirectory() {
		if (simulatorAddin != null) {
			TopLevelEntityExt activeEntityExt = simulatorAddin.getActiveEntityExt();
			if (activeEntityExt != null) {
				String fileName = activeEntityExt.getFileName();
				if (fileName != null)
					return new File(fileName).getParent();
			}
		}
		return null;
	}

	private void onEdit() {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (selectedNode == null)
			return;
		Object userObject = selectedNode.getUserObject();
		if (userObject instanceof TestItem)
			onEdit((TestItem) userObject);
		// The node is repainted even when the dialog was cancelled or the node is not a TestItem,
		// so a changed name shows up in its label.
		model.nodeChanged(selectedNode);
	}

	/**
	 * Dispatches to the editor for the item's type. TestSuite is checked before TestGroup, and any
	 * other TestItem type is ignored.
	 */
	public void onEdit(TestItem userObject) {
		if (userObject instanceof TestCase) {
			TestCase testCase = (TestCase) userObject;
			editTestCase(testCase, "Edit");
		}
		else if (userObject instanceof TestSuite) {
			TestSuite testSuite = (TestSuite) userObject;
			editTestSuite(testSuite);
		}
		else if (userObject instanceof TestGroup) {
			TestGroup testGroup = (TestGroup) userObject;
			editTestGroup(testGroup, true);
		}
	}

	/**
	 * After a confirmed edit, a module change moves the node under the new module node, which also
	 * re-sorts it. A name change alone only re-sorts the siblings. Returns true only when the
	 * dialog is confirmed.
	 */
	private boolean editTestSuite(TestSuite testSuite) {
		String oldname = testSuite.getName();
		String oldModule = testSuite.getModule();
		TestSuiteDialog testSuiteDialog = new TestSuiteDialog(simulatorFrame, "Edit Test Suite");
		testSuiteDialog.setTestSuite(testSuite, true);
		if (testSuiteDialog.showDialog()) {
			testSuite.setModified(true);
			if (!StringUtils.equals(oldModule, testSuite.getModule())) {
				relocateTestSuite(testSuite);
				tree.select(testSuite);
			}
			else if (!StringUtils.equals(oldname, testSuite.getName())) {
				// The test suite name has changed, update sorting order.
				DefaultMutableTreeNode testSuiteNode = tree.findNode(testSuite);
				TreeNode parent = testSuiteNode.getParent();
				tree.sort((DefaultMutableTreeNode) parent);
				tree.select(testSuite);
			}
			return true;
		}
		return false;
	}

	/**
	 * The module has changed. Change the ui tree's parenting. Fire model changes.
	 * 
	 * @param testSuite
	 */
	private void relocateTestSuite(TestSuite testSuite) {
		DefaultMutableTreeNode testSuiteNode = tree.findNode(testSuite);
		DefaultMutableTreeNode newModuleNode = tree.findOrCreateModuleNode(testSuite.getModule());
		DefaultMutableTreeNode oldParentModuleNode = (DefaultMutableTreeNode) testSuiteNode.getParent();
		// The old index must be read before remove, because nodesWereRemoved needs the position
		// the node had.
		int oldIndex = oldParentModuleNode.getIndex(testSuiteNode);
		oldParentModuleNode.remove(testSuiteNode);
		newModuleNode.add(testSuiteNode);
		model.nodesWereRemoved(oldParentModuleNode, new int[] { oldIndex }, new Object[] { testSuiteNode });
		// add appends, so the inserted index is the last child. With 2 children after the add, the
		// index is 1.
		model.nodesWereInserted(newModuleNode, new int[] { newModuleNode.getChildCount() - 1 });
		tree.sort(newModuleNode);
		tree.cleanupModuleNodes();
	}

	/**
	 * verb becomes the start of the dialog title, for example "Add" gives "Add Test Case". As with
	 * groups, the suite is marked modified only on confirm.
	 */
	private boolean editTestCase(TestCase testCase, String verb) {
		TestCaseDialog testCaseDialog = new TestCaseDialog(simulatorFrame, verb + " Test Case");
		testCaseDialog.setTestCase(testCase);
		if (testCaseDialog.showDialog()) {
			testCase.getTestSuite().setModified(true);
			return true;
		}
		return false;
	}

	private void onNewTestCase() {
		TestGroup selectedGroup = tree.getSelectedGroup();
		if (selectedGroup != null) {
			TestCase testCase = new TestCase();
			// The parent is assigned before the dialog so getTestSuite resolves while editing. The
			// case joins the group only after the user confirms.
			testCase.setParent(selectedGroup);
			if (editTestCase(testCase, "New")) {
				testCase.getTestSuite().setModified(true);
				addNew(selectedGroup, testCase);
			}
		}
	}

	/**
	 * Reconciles loaded suites with the project property. Modified suites are saved first. Each
	 * stored path is resolved against the active element folder, canonicalized, and reused if a
	 * loaded suite has that exact file name, otherwise read from disk. For example, property
	 * [a.xml, b.xml] with loaded [a, c] reuses a, reads b giving [a, c, b], then retained [a, b]
	 * has size 2 against 3, so retainAll drops c.
	 */
	public void refresh() {

		saveAll();
		boolean listModified = false;
		List propTestSuites = projectTestSuites.getTestSuites(false);
		if (propTestSuites != null) {
			List<TestSuite> retained = new ArrayList<TestSuite>();
			for (int i = 0; i < propTestSuites.size(); i++) {
				String fileName = (String) propTestSuites.get(i);
				String absolutePath = IOUtil.getAbsolutePath(getActiveElementDirectory(), fileName);
				absolutePath = IOUtil.canonicalize(absolutePath);
				try {
					TestSuite testSuite = projectTestSuites.findTestSuiteInList(testSuites, absolutePath);
					if (testSuite == null) {
						testSuite = TestSuiteXML.read(absolutePath);
						testSuites.add(testSuite);
						listModified = true;
					}
					retained.add(testSuite);

				}
				catch (Exception e) {
					// Choosing Yes removes the entry from the project property. Either way the
					// suite stays out of the retained list for this refresh.
					if (JOptionPane.showConfirmDialog(this, "Error loading test suite  " + absolutePath + ".\n" + e.getMessage() + "\n"
							+ "Would you like to remove the test suite?", "Test Suite Error", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						projectTestSuites.removeTestSuite(absolutePath);
					}
				}
			}
			// Suites no longer listed are dropped only when the sizes differ.
			if (retained.size() != testSuites.size()) {
				testSuites.retainAll(retained);
				listModified = true;
			}
		}
		else {
			testSuites.clear();
			listModified = true;
		}
		// The tree is rebuilt only when the list gained or lost suites. Reused suites keep their
		// existing nodes untouched.
		if (listModified)
			tree.populate(testSuites);
	}

	/**
	 * Turns the simulator's current entity, actions, inputs and context properties into a new test
	 * case under the nearest group of the selected node. It expects a selected node holding a
	 * TestItem.
	 */
	private void onAddTestCase() {

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		Object userObject = selectedNode.getUserObject();
		TestItem testItem = (TestItem) userObject;
		TestGroup parent = getTestGroup(testItem);
		TestSuite testSuite = testItem.getTestSuite();

		if (parent != null) {
			Map contextProperties = simulatorFrame.getContextProperties();
			Map inputParameters = simulatorFrame.getInputParameters();
			String selectedEntity = simulatorFrame.getSelectedInputFormatName();
			List<String> selectedActions = simulatorFrame.getSelectedAction();

			TestCase testCase = new TestCase();
			testCase.setTestEntity(selectedEntity);
			testCase.setOperations(selectedActions);

			String defaultName = null;
			// set input parameters
			for (Iterator iterator = inputParameters.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				RawData value = (RawData) entry.getValue();
				String fileName = value.getFileName();
				if (fileName != null) {
					// The first file-backed input supplies the default case name. When no input
					// came from a file, the name stays null.
					if (defaultName == null)
						defaultName = IOUtil.getBaseName(fileName);
					// File inputs are stored relative to the suite file's folder. In-memory String
					// data is stored as text with a null format, and any other data is treated as
					// a byte array and stored Base64-encoded as "binary".
					fileName = IOUtil.getRelativePath(new File(testSuite.getFileName()).getParent(), fileName);
					testCase.addParameter(fileName, "file");
				}
				else {
					Object data = value.getData();
					if (data instanceof String) {
						testCase.addParameter((String) data, null);

					}
					else {
						testCase.addParameter(Base64Binary.fromBinary((byte[]) data), "binary");
					}
				}

			}

			// set context properties
			for (Iterator iterator = contextProperties.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				testCase.addContextProperty(key, value);
			}

			testCase.setName(defaultName);
			testCase.setParent(parent);

			if (editTestCase(testCase, "Add")) {
				testCase.getTestSuite().setModified(true);
				addNew(parent, testCase);
			}
		}
	}

	/**
	 * Attaches the item to its group, rebuilds that group's node children, expands the group,
	 * saves the suite at once and selects the new item.
	 */
	private void addNew(TestGroup parent, TestItem testItem) {
		parent.add(testItem);
		updateNode(parent);
		DefaultMutableTreeNode node = tree.findNode(parent);
		tree.expandPath(new TreePath(node.getPath()));
		TestSuite testSuite = testItem.getTestSuite();
		testSuite.setModified(true);
		save(testSuite);
		tree.select(testItem);
	}

	private void saveAll() {
		saveAll(tree.getRoot());
	}

	/**
	 * Walks module nodes recursively and stops at suite nodes. Only suites flagged as modified are
	 * written.
	 */
	private void saveAll(DefaultMutableTreeNode parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parent.getChildAt(i);
			Object child = childNode.getUserObject();
			if (child instanceof ModuleComponent) {
				saveAll(childNode);
			}
			else if (child instanceof TestSuite) {
				TestSuite suite = (TestSuite) child;
				if (suite.isModified())
					save(suite);
			}
		}
	}

	/**
	 * Writes the suite to its own file name. The modified flag is cleared only after a successful
	 * write. On failure the error is shown and false is returned, which stops onNewTestSuite from
	 * registering the suite.
	 */
	private boolean save(TestSuite testSuite) {
		try {
			TestSuiteXML.write(testSuite, testSuite.getFileName());
			testSuite.setModified(false);
			return true;
		}
		catch (Exception e) {
			DetailMessagePane.showDetailErrorMessage(this, "Error saving test suite " + testSuite.getFileName(), e);
			return false;
		}
	}

	/**
	 * Rebuilds a group's children from the model and reports the new structure. Does nothing if
	 * the group has no node in the tree.
	 */
	private void updateNode(TestGroup parent) {
		DefaultMutableTreeNode groupNode = tree.findNode(parent);
		if (groupNode != null) {
			groupNode.removeAllChildren();
			tree.populateChildren(groupNode, parent);
			model.nodeStructureChanged(groupNode);
		}
	}

	/**
	 * Returns the item itself when it is a group, otherwise the closest ancestor group through
	 * getParent. Returns null when the chain has none.
	 */
	private TestGroup getTestGroup(TestItem userObject) {
		for (; userObject != null; userObject = userObject.getParent()) {
			if (userObject instanceof TestGroup) {
				return (TestGroup) userObject;
			}
		}
		return null;
	}

	void performanceTest(TestCase testCase) {
		// A new runner is created for each request, and the same applies to the other two test
		// modes below.
		UITestRunner uiTestRunner = new UITestRunner(simulatorFrame);
		uiTestRunner.performanceTest(testCase);
	}

	void multiThreadTest(TestCase testCase) {
		UITestRunner uiTestRunner = new UITestRunner(simulatorFrame);
		uiTestRunner.multiThreadTest(testCase);
	}

	void profile(TestCase testCase) {
		UITestRunner uiTestRunner = new UITestRunner(simulatorFrame);
		uiTestRunner.profile(testCase);
	}

	/**
	 * Brings the "Test Results" view forward and writes every modified suite. The run then starts
	 * over the whole suite list, the tree and the shared execution options.
	 */
	private void onExecute() {
		// Push test suite output window.
		SimulatorOutputPanel simulatorOutputPanel = simulatorFrame.getSimulatorOutputPanel();
		simulatorOutputPanel.setComponentVisible("Test Results", true);

		saveAll();

		TestResultPanel testResultPanel = simulatorOutputPanel.getTestResultPanel();
		UITestRunner uiTestRunner = new UITestRunner(simulatorFrame);
		uiTestRunner.onExecute(testResultPanel, tree, testSuites, testExecutionOptions);
	}

	private void onExecuteSimulator() {
		simulatorFrame.onSubmit(false, false);
	}

	private boolean onLoadTestCase() {
		return onLoadTestCase(simulatorFrame, tree);
	}

	/**
	 * Requires a selected node. Only a TestCase node loads anything; the result is false only when
	 * an input of the test case cannot be read.
	 */
	static boolean onLoadTestCase(SimulatorFrame simulatorFrame, TestSuitesTree tree) {
		boolean loaded = true;
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		Object userObject = selectedNode.getUserObject();
		if (userObject instanceof TestCase) {

			TestCase testCase = (TestCase) userObject;
			// Entity and actions are set before the inputs are filled.
			String testEntity = TestPropertiesHelper.getTestEntity(testCase);
			simulatorFrame.setSelectedEntity(testEntity);
			simulatorFrame.setSelectedAction(TestPropertiesHelper.getOperations(testCase));

			List parameters = TestPropertiesHelper.getParameters(testCase);
			for (int i = 0; i < parameters.size(); i++) {
				Parameter parameter = (Parameter) parameters.get(i);
				String value = parameter.getValue();
				String type = parameter.getFormat();
				if ("file".equals(type)) {
					String rootFolder = TestPropertiesHelper.getAbsoluteRootDirectory(testCase);
					value = IOUtil.getAbsolutePath(rootFolder, value);
					if (StringUtils.indexOneOf(value, "*?") != -1) {
						File file = new File(value);
						String parent = file.getParent();
						List allFiles = IOUtil.getAllFiles(parent, true, new GlobFilenameFilter(file.getName()));
						if (allFiles.size() > 0) {
							value = (String) allFiles.get(0);
						}
					}
				}

				try {
					// The parameter's position in the list is its input slot. A failed read is
					// reported, and the loop continues with the remaining inputs.
					simulatorFrame.setInput(i, value, type);
				}
				catch (IOException e) {
					DetailMessagePane.showDetailErrorMessage(simulatorFrame, "Error reading input " + value, e);
					loaded = false;
				}
			}
			List<Property> contextProperties = TestPropertiesHelper.getContextProperties(testCase);
			Map contextPropertiesAsMap = AbstractTestItem.getContextPropertiesAsMap(contextProperties);
			// Context properties replace the simulator's current ones after all inputs are set.
			simulatorFrame.setContextProperties(contextPropertiesAsMap);

		}
		return loaded;
	}

	/**
	 * Deletes the selected node after confirmation. A suite is removed from the list and the tree
	 * only if its path was found in the project property. Other items are detached from their
	 * parent group and the suite is saved. The code shown deletes no files from disk.
	 */
	private void onDelete() {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (selectedNode == null)
			return;
		Object userObject = tree.getSelectedItem();
		if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete the selected nodes?", "Confirm Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		if (userObject instanceof TestSuite) {
			TestSuite testSuite = (TestSuite) userObject;
			if (projectTestSuites.removeTestSuite(testSuite.getFileName())) {
				testSuites.remove(testSuite);
				tree.removeTestSuiteNode(selectedNode);
			}

		}
		else if (userObject instanceof TestItem) {
			TestItem testItem = (TestItem) userObject;
			TestSuite testSuite = testItem.getTestSuite();
			TestGroup parent = testItem.getParent();
			if (parent != null) {
				parent.delete(testItem);
				onNodeRemoved(selectedNode); // update DefaultTreeModel
				testSuite.setModified(true);
			}
			// The suite is saved even when the item had no parent and nothing was removed.
			save(testSuite);
		}
	}

	private void openContainingFolder() {
		TestItem selectedItem = tree.getSelectedItem();
		openContainingFolder(selectedItem);
	}

	public static void openContainingFolder(TestItem selectedItem) {
		if (selectedItem != null) {
			String fileParameter = getFileParameter(selectedItem);
			if (fileParameter != null) {
				File parent = new File(fileParameter).getParentFile();
				if (parent.exists()) {
					String path = IOUtil.canonicalize(parent.getPath());
					DesktopUtil.openFolder(path);
					return;
				}
			}

			// Otherwise open the testsuite's folder.
			TestSuite testSuite = selectedItem.getTestSuite();
			DesktopUtil.openFolder(testSuite.getFolderName());
		}
	}

	/**
	 * Returns only the first "file" parameter, resolved against the item's root directory, or null
	 * when the item has none. Wildcards are left in place.
	 */
	static String getFileParameter(TestItem testItem) {
		List parameters = TestPropertiesHelper.getParameters(testItem);
		for (int i = 0; i < parameters.size(); i++) {
			Parameter parameter = (Parameter) parameters.get(i);
			String value = parameter.getValue();
			String type = parameter.getFormat();
			if ("file".equals(type)) {
				String rootFolder = TestPropertiesHelper.getAbsoluteRootDirectory(testItem);
				value = IOUtil.getAbsolutePath(rootFolder, value);
				return value;
			}
		}
		return null;
	}

	private void onNodeRemoved(DefaultMutableTreeNode selectedNode) {
		// removeNodeFromParent both detaches the node and fires the removal event, so no separate
		// notification is needed.
		model.removeNodeFromParent(selectedNode);
	}

	/**
	 * Single-folder chooser that starts in the active element folder. Returns the absolute path,
	 * or null on cancel.
	 */
	String getFolder(String title) {
		String carFolder = getActiveElementDirectory();
		FileSelector chooser = FileSelector.getFileSelector(carFolder);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			return selectedFile.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Multi-select chooser filtered to .xml files. Returns absolute paths in selection order, or
	 * null when cancelled.
	 */
	String[] getFilePaths(String title) {
		String carFolder = getActiveElementDirectory();
		FileSelector chooser = FileSelector.getFileSelector(carFolder);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(true);

		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension("xml");
		filter.setDescription("XML");
		chooser.setFileFilter(filter);

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File[] selectedFiles = chooser.getSelectedFiles();
			String[] paths = new String[selectedFiles.length];
			for (int i = 0; i < selectedFiles.length; i++) {
				File selectedFile = selectedFiles[i];
				paths[i] = selectedFile.getAbsolutePath();
			}
			return paths;
		}

		return null;
	}

	public IApplication getApp() {
		return app;
	}

	/**
	 * Must be called before project lookups work. Until then, the active element directory and the
	 * suite property both resolve to null.
	 */
	public void setApp(IApplication app, SimulatorAddin simulatorAddin) {
		this.app = app;
		this.simulatorAddin = simulatorAddin;
	}

	/**
	 * Reports success without writing anything. Suites are written through save(TestSuite) and
	 * saveAll instead.
	 */
	public boolean save() {
		return true;
	}

	public boolean checkValid() throws IllegalStateException {
		return true;
	}

	public String getWindowName() {
		return NAME;
	}

	public Icon getIcon() {
		return ICON;
	}

	public Component getPrimaryComponent() {
		return tree;
	}

	/**
	 * Wraps the active entity's "testsuites" property, a list of suite paths relative to the
	 * active element folder. All comparisons resolve entries to canonical absolute paths first.
	 */
	class ProjectTestSuites {
		/**
		 * Appends each path in relative form and flags the entity modified. Does nothing when
		 * there is no active entity.
		 */
		void addTestSuites(String[] filePaths) {
			List propTestSuites = getTestSuites(true);
			if (propTestSuites != null) {
				String activeElementDirectory = TestSuiteUI.this.getActiveElementDirectory();
				for (int i = 0; i < filePaths.length; i++) {
					String filePath = filePaths[i];
					propTestSuites.add(IOUtil.getRelativePath(activeElementDirectory, filePath));
				}
			}
		}

		/**
		 * On first access an empty list is created and stored on the entity, so callers can change
		 * the returned list in place. markAsModified flags the entity as changed for callers that
		 * will alter it. Returns null without an addin or active entity.
		 */
		List<String> getTestSuites(boolean markAsModified) {
			List propTestSuites = null;
			if (simulatorAddin != null) {
				TopLevelEntityExt activeEntityExt = simulatorAddin.getActiveEntityExt();
				if (activeEntityExt != null) {
					propTestSuites = (List) activeEntityExt.getProperty(TESTSUITES_PROPERTY);
					if (propTestSuites == null) {
						propTestSuites = new ArrayList<String>();
						activeEntityExt.setProperty(TESTSUITES_PROPERTY, propTestSuites);
					}
					if (markAsModified) {
						activeEntityExt.setNodeModified(true);
					}
				}
			}
			return propTestSuites;
		}

		boolean exists(String fileName) {
			// The incoming path is canonicalized so it compares equal to the resolved,
			// canonicalized stored entries.
			fileName = IOUtil.canonicalize(fileName);
			List<String> testSuites = getTestSuites(false);
			if (findTestSuite(testSuites, fileName) != -1) {
				return true;
			}
			return false;
		}

		boolean removeTestSuite(String fileName) {
			fileName = IOUtil.canonicalize(fileName);
			// The entity is flagged modified even when the path turns out to be absent.
			List<String> testSuites = getTestSuites(true);
			int testSuiteIndex = findTestSuite(testSuites, fileName);
			if (testSuiteIndex != -1) {
				testSuites.remove(testSuiteIndex);
				return true;
			}
			return false;
		}

		/**
		 * Returns the index of the first entry whose path, resolved against the active folder and
		 * canonicalized, equals fileName. For example, folder /p/m with entry "tests/ts.xml" gives
		 * /p/m/tests/ts.xml. Returns -1 when the list is null or nothing matches.
		 */
		private int findTestSuite(List<String> testSuites, String fileName) {
			if (testSuites != null) {
				for (int i = 0; i < testSuites.size(); i++) {
					String relativePath = testSuites.get(i);
					String absolutePath = IOUtil.getAbsolutePath(getActiveElementDirectory(), relativePath);
					absolutePath = IOUtil.canonicalize(absolutePath);
					if (absolutePath.equals(fileName))
						return i;
				}
				return -1;
			}
			return -1;
		}

		/**
		 * Plain string equality on stored file names with no canonicalization here, so a match
		 * depends on the caller and the suite using the same path form.
		 */
		private TestSuite findTestSuiteInList(List<TestSuite> testSuites, String absolutePath) {
			for (int i = 0; i < testSuites.size(); i++) {
				TestSuite testSuite = testSuites.get(i);
				if (testSuite.getFileName().equals(absolutePath))
					return testSuite;
			}
			return null;
		}
	}
}
