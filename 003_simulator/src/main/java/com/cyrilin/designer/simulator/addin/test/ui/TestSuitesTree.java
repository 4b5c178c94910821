/*
 * Shows test suites in a Swing tree grouped under module nodes, one per segment of each suite's
 * dot-separated module name, with each suite's groups and items nested below it. populate and
 * addTestSuite build the branches, creating and sorting module nodes on demand; cleanupModuleNodes
 * and removeTestSuiteNode prune module nodes left empty. Lookups compare user objects by identity,
 * and the static helpers take a plain JTree or node so they can also work on a tree built
 * elsewhere. Changes are reported through the DefaultTreeModel returned by getModel().
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.tree.BaseTree;
import com.tplus.transform.swing.tree.TreeFindAction;
import com.tplus.transform.util.Predicate;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.test.TestGroup;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestSuite;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TestSuitesTree extends BaseTree {

	/**
	 * The root's user object is a String, and getAllTestSuites relies on that to descend from the
	 * root.
	 */
	DefaultMutableTreeNode root = new DefaultMutableTreeNode("All Tests");

	public TestSuitesTree() {
		// Installs a find action on this tree.
		TreeFindAction treeFindAction = new TreeFindAction();
		treeFindAction.setStartsWith(false);
		treeFindAction.setSearchCollapsed(true);
		treeFindAction.install(this);
	}

	public DefaultMutableTreeNode getRoot() {
		return root;
	}

	public TestItem getSelectedItem() {
		return getSelectedItem(this);
	}

	/**
	 * Returns null when nothing is selected or when the selected node holds a module or the root
	 * label rather than a TestItem.
	 */
	static TestItem getSelectedItem(JTree tree) {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if (selectedNode != null) {
			Object item = selectedNode.getUserObject();
			if (item instanceof TestItem) {
				return (TestItem)item;
			}
		}
		return null;
	}

	/**
	 * Collects suites depth-first, in child order; if the start node is itself a suite, the list
	 * holds just that suite.
	 */
	static List<TestSuite> getAllTestSuites(DefaultMutableTreeNode node) {
		List<TestSuite> testSuites = new ArrayList<TestSuite>();
		getAllTestSuites(node, testSuites);
		return testSuites;
	}

	static void getAllTestSuites(DefaultMutableTreeNode node, List<TestSuite> testSuites) {
		Object userObject = node.getUserObject();
		if (userObject instanceof TestSuite) {
			testSuites.add((TestSuite)userObject);
		}

		// Only the root label and module nodes are descended into, so the groups and items under a
		// suite are never visited.
		if (userObject instanceof ModuleComponent || userObject instanceof String) {
			for (int i=0; i<node.getChildCount(); i++) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
				getAllTestSuites(childNode, testSuites);
			}
		}
		else {
			return;
		}
	}

	TestGroup getSelectedGroup() {
		return getSelectedGroup(this);
	}

	/**
	 * A selected group is returned as is; for a plain test item, its parent group is returned.
	 */
	static TestGroup getSelectedGroup(JTree tree) {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		TestGroup group = null;
		TestItem testItem = (TestItem)selectedNode.getUserObject();
		if (testItem != null) {
			if (testItem instanceof TestGroup) {
				group = (TestGroup)testItem;
			}
			else {
				group = testItem.getParent();
			}
		}
		return group;
	}

	/**
	 * Does nothing when the item is not in the tree; otherwise it selects the node and asks
	 * BaseTree to reveal its path.
	 */
	public void select(TestItem testItem) {
		DefaultMutableTreeNode node = findNode(testItem);
		if (node != null) {
			TreePath path = new TreePath(node.getPath());
			setSelectionPath(path);
			makeVisibleExt(path);
		}
	}

	DefaultMutableTreeNode findNode(Object testItem) {
		return findNode(root, testItem);
	}

	DefaultMutableTreeNode findNode(TestItem testItem) {
		return findNode(root, testItem);
	}

	static DefaultMutableTreeNode findNode(DefaultMutableTreeNode start, TestItem testItem) {
		return findNode(start, (Object)testItem);
	}

	/**
	 * Depth-first search from start that matches user objects with ==, not equals, so an equal but
	 * distinct object is not found. A null item always gives null.
	 */
	static DefaultMutableTreeNode findNode(DefaultMutableTreeNode start, Object testItem) {
		if (testItem == null) {
			return null;
		}
		if (start.getUserObject() == testItem) {
			return start;
		}
		for (int i=0; i<start.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)start.getChildAt(i);
			if (child.getUserObject() == testItem) {
				return child;
			}
			DefaultMutableTreeNode inChildNode = findNode(child, testItem);
			if (inChildNode != null) {
				return inChildNode;
			}
		}
		return null;
	}

	/**
	 * Walks forward in preorder across the whole tree, past the current node's subtree boundaries,
	 * and stops at the last node without wrapping; the predicate sees each node's user object.
	 */
	DefaultMutableTreeNode findNextNode(DefaultMutableTreeNode current, Predicate predicate) {
		for (DefaultMutableTreeNode nextNode = current.getNextNode(); nextNode != null; nextNode = nextNode.getNextNode()) {
			Object item = nextNode.getUserObject();
			if (predicate.evaluate(item)) {
				return nextNode;
			}
		}
		return null;
	}

	/**
	 * Mirror of findNextNode, walking backward in preorder and stopping at the root.
	 */
	DefaultMutableTreeNode findPreviousNode(DefaultMutableTreeNode current, Predicate predicate) {
		for (DefaultMutableTreeNode previousNode = current.getPreviousNode(); previousNode != null; previousNode = previousNode.getPreviousNode()) {
			Object item = previousNode.getUserObject();
			if (predicate.evaluate(item)) {
				return previousNode;
			}
		}
		return null;
	}

	void selectNode(DefaultMutableTreeNode match) {
		TreePath path = new TreePath(match.getPath());
		setSelectionPath(path);
		makeVisibleExt(path);
	}

	/**
	 * Uses the first selection path, so with several rows selected only that one is returned.
	 */
	DefaultMutableTreeNode getSelectedNode() {
		TreePath path = getSelectionPath();
		if (path != null) {
			return (DefaultMutableTreeNode)path.getLastPathComponent();
		}
		return null;
	}

	Object getSelectedUserObject() {
		TreePath path = getSelectionPath();
		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			return node.getUserObject();
		}
		return null;
	}

	void expand(DefaultMutableTreeNode node) {
		expandPath(new TreePath(node.getPath()));
	}

	public void sort(DefaultMutableTreeNode node) {
		sort(node, true);
	}

	/**
	 * Two passes. The first orders children case-insensitively by toString() with pairwise swaps;
	 * the second moves ModuleComponent nodes ahead of any other kind, keeping the order, so
	 * modules list before suites.
	 */
	public void sort(DefaultMutableTreeNode parent, boolean fireChanges) {
		boolean sorted = false;
		// Example: children "b" and "A" compare with compareToIgnoreCase("b", "A") > 0, so the two
		// inserts swap them to "A", "b". Because insert takes a child out of its old slot first,
		// the two calls together exchange positions i and j.
		for (int i=0; i<parent.getChildCount()-1; i++) {
			DefaultMutableTreeNode currNode = (DefaultMutableTreeNode)parent.getChildAt(i);
			String currName = currNode.getUserObject().toString();
			for (int j=i+1; j<=parent.getChildCount()-1; j++) {
				DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)parent.getChildAt(j);
				String nextName = nextNode.getUserObject().toString();
				if (currName.compareToIgnoreCase(nextName) > 0) {
					parent.insert(currNode, j);
					parent.insert(nextNode, i);
					currNode = nextNode;
					currName = nextName;
					sorted = true;
				}
			}
		}
		for (int i=0; i<parent.getChildCount()-1; i++) {
			DefaultMutableTreeNode currNode = (DefaultMutableTreeNode)parent.getChildAt(i);
			for (int j=i+1; j<=parent.getChildCount()-1; j++) {
				DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)parent.getChildAt(j);
				// Example: children [suite S, module m]; at i=0, m is a module and S is not, so m
				// is inserted at index 0, giving [m, S].
				if (nextNode.getUserObject() instanceof ModuleComponent
						&& !(currNode.getUserObject() instanceof ModuleComponent)) {
					parent.insert(nextNode, i);
					currNode = nextNode;
					sorted = true;
				}
			}
		}
		
		// Listeners hear one structure change for the parent, and only when a node actually moved.
		if (sorted && fireChanges) {
			DefaultTreeModel model = getTreeModel();
			model.nodeStructureChanged(parent);
		}
	}
	
	public void cleanupModuleNodes() {
		cleanupModuleNodes(getRoot());
	}

	/**
	 * Post-order: a module's children are cleaned first, so a chain of modules that hold no suites
	 * disappears from the bottom up. After a removal, i steps back so the child that slid into
	 * slot i is still checked.
	 */
	private void cleanupModuleNodes(DefaultMutableTreeNode parent) {
		DefaultTreeModel model = getTreeModel();
		for (int i=0; i<parent.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
			Object object = node.getUserObject();
			if (object instanceof ModuleComponent) {
				cleanupModuleNodes(node);
				if (node.getChildCount() == 0) {
					node.removeFromParent();
					model.nodesWereRemoved(parent, new int[]{i}, new Object[]{node});
					i--;
					continue;
				}
			}
			if (object instanceof TestSuite) {
			}
		}
	}

	/**
	 * Suites are added without their own events, and one structure change on the root is then
	 * reported for the rebuilt tree.
	 */
	void populate(List<TestSuite> testSuites) {
		DefaultMutableTreeNode root = getRoot();
		root.removeAllChildren();
		for (int i=0; i<testSuites.size(); i++) {
			TestSuite testSuite = testSuites.get(i);
			addTestSuite(testSuite, false);
		}
		DefaultTreeModel model = getTreeModel();
		model.nodeStructureChanged(root);
	}

	public DefaultMutableTreeNode findOrCreateModuleNode(String qualifiedName) {
		return findOrCreateModuleNode(getRoot(), qualifiedName);
	}

	/**
	 * Example: "a.b" walks or creates module "a" under the root, then "b" under "a", and returns
	 * the node for "b". A null or empty name maps to the root itself.
	 */
	private DefaultMutableTreeNode findOrCreateModuleNode(DefaultMutableTreeNode root, String qualifiedName) {
		if (StringUtils.isNotEmpty(qualifiedName)) {
			DefaultMutableTreeNode parentNode = root;
			String[] names = StringUtils.split(qualifiedName, '.');
			for (int i=0; i<names.length; i++) {
				String name = names[i];
				parentNode = findOrCreatePackageComponentNode(parentNode, name);
			}
			return parentNode;
		}
		return root;
	}

	private DefaultMutableTreeNode findModuleNode(DefaultMutableTreeNode root, String qualifiedName) {
		if (StringUtils.isNotEmpty(qualifiedName)) {
			DefaultMutableTreeNode parentNode = root;
			String[] names = StringUtils.split(qualifiedName, '.');
			for (int i=0; i<names.length; i++) {
				String name = names[i];
				DefaultMutableTreeNode packageCompNode = findPackageComponentNode(parentNode, name);
				if (packageCompNode != null) {
					// found
					parentNode = packageCompNode;
				}
				else {
					return null; // not found
				}
			}
			return parentNode;
		}
		return root;
	}

	private DefaultMutableTreeNode findOrCreatePackageComponentNode(DefaultMutableTreeNode parentNode, String name) {
		DefaultMutableTreeNode packageCompNode = findPackageComponentNode(parentNode, name);
		if (packageCompNode != null) {
			return packageCompNode;
		}
		else {
			Object parentObject = parentNode.getUserObject();
			// Top-level modules sit directly under the root, which holds no ModuleComponent, so
			// they get a null parent component.
			ModuleComponent parentComponent = (parentObject instanceof ModuleComponent) ? (ModuleComponent)parentObject : null;
			ModuleComponent childComponent = new ModuleComponent(parentComponent, name);
			packageCompNode = new DefaultMutableTreeNode(childComponent);
			parentNode.add(packageCompNode);
			// The event uses the last index because add appends; sorting afterwards then moves the
			// new module into name order.
			getTreeModel().nodesWereInserted(parentNode, new int[]{parentNode.getChildCount()-1});
			sort(parentNode);
			return packageCompNode;
		}
	}

	/**
	 * Matches only ModuleComponent children by their simple name, so a suite with the same
	 * toString is never taken for a module.
	 */
	private DefaultMutableTreeNode findPackageComponentNode(DefaultMutableTreeNode parentNode, String name) {
		for (int i=0; i<parentNode.getChildCount(); i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
			Object childObject = childNode.getUserObject();
			if (childObject instanceof ModuleComponent) {
				ModuleComponent childComp = (ModuleComponent)childObject;
				if (childComp.getName().equals(name)) {
					return childNode;
				}
			}
		}
		return null;
	}

	/**
	 * True when the node sits under the module node whose qualified name equals the suite's module
	 * name, or under a non-module parent such as the root while the suite has no module name.
	 */
	boolean checkModuleStructure(DefaultMutableTreeNode node, TestSuite testSuite) {
		String moduleName = testSuite.getModule();
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
		Object parentObject = parentNode.getUserObject();
		if (parentObject instanceof ModuleComponent) {
			ModuleComponent parentComp = (ModuleComponent)parentObject;
			if (parentComp.getQualifiedName().equals(moduleName)) {
				return true;
			}
		}
		else { // root
			if (StringUtils.isEmpty(moduleName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When fireChanges is false, as during populate(), no per-node events fire and the caller must
	 * report the change.
	 */
	public void addTestSuite(TestSuite testSuite, boolean fireChanges) {
		// Creates any module nodes the module name needs.
		DefaultMutableTreeNode moduleNode = findOrCreateModuleNode(testSuite.getModule());

		DefaultMutableTreeNode testSuiteNode = new DefaultMutableTreeNode(testSuite);

		// The count is read before add so that it is the new node's index for the insertion event.
		int childCount = moduleNode.getChildCount();
		moduleNode.add(testSuiteNode);

		// The suite's subtree is built before the event fires, so listeners see it complete.
		populateChildren(testSuiteNode, testSuite);
		if (fireChanges) {
			getTreeModel().nodesWereInserted(moduleNode, new int[]{childCount});
		}
		sort(moduleNode, fireChanges);
	}

	/**
	 * Mirrors the TestGroup hierarchy recursively; items that are not groups become leaf nodes.
	 */
	public void populateChildren(DefaultMutableTreeNode node, TestGroup testGroup) {
		List<TestItem> testItems = testGroup.getTestItems();
		for (int i=0; i<testItems.size(); i++) {
			TestItem testItem = testItems.get(i);
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(testItem);
			node.add(childNode);
			if (testItem instanceof TestGroup) {
				populateChildren(childNode, (TestGroup)testItem);
			}
		}
	}

	private DefaultTreeModel getTreeModel() {
		return (DefaultTreeModel)getModel();
	}

	public List<TestSuite> getTestSuites(ModuleComponent module) {
		List<TestSuite> testSuites = new ArrayList<TestSuite>();
		// Finds the module node by identity from the root, and each sub-module found repeats that
		// search from the root. Suites are listed in child order, with each sub-module's suites
		// expanded in place.
		DefaultMutableTreeNode moduleNode = findNode(module);
		for (int i=0; i<moduleNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)moduleNode.getChildAt(i);
			Object userObject = node.getUserObject();
			if (userObject instanceof ModuleComponent) {
				testSuites.addAll(getTestSuites((ModuleComponent)userObject));
			}
			if (userObject instanceof TestSuite) {
				testSuites.add((TestSuite)userObject);
			}
		}
		return testSuites;
	}

	/**
	 * Removes the node through the model, then keeps removing each ancestor that is a module left
	 * with no children. It stops at the first parent that still has children or is not a module,
	 * such as the root. Example: root, then a, then b, then a suite, with b holding only that
	 * suite, removes the suite, b and, if it is now empty, a.
	 */
	public void removeTestSuiteNode(DefaultMutableTreeNode selectedNode) {
		while (selectedNode != null) {
			TreeNode parent = selectedNode.getParent();
			onNodeRemoved(selectedNode);
			selectedNode = (DefaultMutableTreeNode)parent;
			if (selectedNode == null || selectedNode.getChildCount() > 0 || !(selectedNode.getUserObject() instanceof ModuleComponent)) {
				break;
			}
		}
	}

	private void onNodeRemoved(DefaultMutableTreeNode selectedNode) {
		DefaultTreeModel model = getTreeModel();
		model.removeNodeFromParent(selectedNode);
	}

}
