/*
 * Edits a TestComparisonOptions object in a dialog: a combo picks the comparison type, and a tab
 * per type (Text, Binary, Custom) holds its settings. setTestComparisonOptions loads an object
 * into the controls and keeps it; save then writes the controls back into that same object through
 * update, so the load must come first. Changing the combo selects the matching tab.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.design.ui.diff.TextComparisonPanel;
import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.JComboBoxExt;
import com.tplus.transform.swing.SmartTabbedPane;
import com.tplus.transform.util.ArrayUtils;
import com.tplus.transform.util.test.CustomComparisonOption;
import com.tplus.transform.util.test.TestComparisonOptions;
import com.cyrilin.designer.simulator.SimulatorFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class TestComparisonPanel extends BannerDialogPanel {
	private TestComparisonOptions testComparisonOptions; 
	/**
	 * A leading null entry lets the type be left unset.
	 */
	JComboBox comparisonType = new JComboBox(ArrayUtils.addObjectAndArray(null,TestComparisonOptions.ComparisonType.values()));
	JTabbedPane tabbedPane = SmartTabbedPane.createSmall(JTabbedPane.TOP);
	
	TextComparisonPanel textComparisonPanel = new TextComparisonPanel();
	JPanel binaryComparisonPanel = new JPanel();
	JPanel customComparisonPanel = new JPanel();

	JComboBoxExt customFlowField;
	
	public TestComparisonPanel(SimulatorFrame simulatorFrame) {
		setHelpId("Comparison Options Pane");
		setBanner(null, "Comparison Options", "Specify how the output and expected output should be compared. The regular expressions below will be applied to mask parts of the output and expected outputs before they are compared");
		// The flow chooser comes from the simulator frame, so its choices are the entities that
		// frame offers.
		customFlowField = simulatorFrame.createEntityCombo();
		
		textComparisonPanel.removeBanner();
		prepareTextPanel();
		prepareBinaryPanel();
		prepareCustomPanel();
		// Tabs are added in the order Text, Binary, Custom, which the fixed indexes in selectTab
		// depend on.
		tabbedPane.add(TestComparisonOptions.ComparisonType.Text.name(), textComparisonPanel);
		tabbedPane.add(TestComparisonOptions.ComparisonType.Binary.name(), binaryComparisonPanel);
		tabbedPane.add(TestComparisonOptions.ComparisonType.Custom.name(), customComparisonPanel);
		setLayout(new MigLayout());
		add(new JLabel("Comparison Type"),"growprio 0");
		add(comparisonType,"wrap");
		addSeparator(this, "Options");
		add(tabbedPane,"grow,span");
		setDisplayName("Comparison");
		// The listener is added last, so setting up the combo does not switch tabs, while later
		// selections, including those made by setTestComparisonOptions, do.
		comparisonType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectTab();
			}
		});
	}

	/**
	 * A null selection matches no type and leaves the current tab as it is.
	 */
	private void selectTab() {
		TestComparisonOptions.ComparisonType selectedItem = (TestComparisonOptions.ComparisonType) comparisonType.getSelectedItem();
		if (selectedItem == TestComparisonOptions.ComparisonType.Text) {
			tabbedPane.setSelectedIndex(0);
		}
		if (selectedItem == TestComparisonOptions.ComparisonType.Binary) {
			tabbedPane.setSelectedIndex(1);
		}
		if (selectedItem == TestComparisonOptions.ComparisonType.Custom) {
			tabbedPane.setSelectedIndex(2);
		}
	}
	private void prepareBinaryPanel() {
	}
	private void prepareCustomPanel() {
		customComparisonPanel.setLayout(new MigLayout());
		addSeparator(customComparisonPanel,"Custom Comparison Options");
		customComparisonPanel.add(new JLabel("Comparison Flow"),"gap para");
		customComparisonPanel.add(customFlowField,"wrap");
	}
	private void prepareTextPanel() {
		textComparisonPanel.prepareTextPanel();
	}
	private void onEdit() {
		textComparisonPanel.onEdit();
	}
	/**
	 * The text panel receives the options' own DiffOptions object, which update later writes back
	 * through.
	 */
	public void setTestComparisonOptions(
			TestComparisonOptions testComparisonOptions) {
		this.testComparisonOptions = testComparisonOptions;
		comparisonType.setSelectedItem(testComparisonOptions.getComparisonType());
		textComparisonPanel.setDiffOptions(testComparisonOptions.getTextComparisonOption());
		CustomComparisonOption customComparisonOption = testComparisonOptions.getCustomComparisonOption();
		customFlowField.setSelectedItem(customComparisonOption.getFlowName());
	}
	/**
	 * Throws if no options object has been loaded; the flow name is taken as the combo's selected
	 * text.
	 */
	void update() {
		testComparisonOptions.setComparisonType((TestComparisonOptions.ComparisonType) comparisonType.getSelectedItem());
		textComparisonPanel.update();
		CustomComparisonOption customComparisonOption = testComparisonOptions.getCustomComparisonOption();
		customComparisonOption.setFlowName(customFlowField.getSelectedText());
	}
	@Override
	public boolean save() {
		update();
		return true;
	}
	@Override
	public boolean checkValid() throws IllegalStateException {
		return true;
	}
}
