/*
 * General tab for a test group: its name, description, tags and skip flag. setTestGroup copies the
 * group into the fields, showing the tags as comma-separated text. update, run by save, writes the
 * fields back, passing the tags as raw text. checkValid returns false when the name field is empty
 * and true otherwise.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.text.JTextAreaExt;
import com.tplus.transform.util.ListUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.test.TestGroup;
import com.cyrilin.designer.simulator.SimulatorFrame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TestGroupPanel extends BannerDialogPanel {
	/**
	 * MigLayout constraint that adds a paragraph gap before each label.
	 */
	public static final String GAP_PARA = "gap para";
	public static final int TEXT_COLUMNS = 35;

	JTextField nameField = new JTextField(TEXT_COLUMNS);
	JTextArea descriptionArea = new JTextAreaExt(3, TEXT_COLUMNS);
	JTextField tagsField = new JTextField(TEXT_COLUMNS);
	JCheckBox skipCheck = new JCheckBox("Skip Group");

	private TestGroup testGroup;

	public TestGroupPanel(SimulatorFrame simulatorFrame) {
		setBanner(null, "General Test Group Options",
			"Provide name and description of the group. Also, specify execution options applicable to all test cases in this group");
		this.setHelpId("Test Group General Properties Panel");

		super.setLayout(new MigLayout());
		addSeparator(this, "General");
		add(new JLabel("Name"), GAP_PARA);
		add(nameField, "wrap");
		add(new JLabel("Description"), GAP_PARA);
		// The description sits in a scroll pane, and its row ends with a paragraph gap.
		add(new JScrollPane(descriptionArea), "wrap para");
		add(new JLabel("Tags"), GAP_PARA);
		add(tagsField, "wrap");
		// The checkbox has no label, so it spans both columns.
		add(skipCheck, "span 2, wrap, gap para");

		setDisplayName("General");
	}

	void setTestGroup(TestGroup testGroup) {
		this.testGroup = testGroup;
		nameField.setText(testGroup.getName());
		descriptionArea.setText(testGroup.getDescription());

		tagsField.setText(ListUtil.toCSV(testGroup.getTags()));

		skipCheck.setSelected(testGroup.isSkip());
	}

	/**
	 * setTestGroup must have run first; otherwise testGroup is null.
	 */
	void update() {
		testGroup.setName(nameField.getText());
		testGroup.setDescription(descriptionArea.getText());
		testGroup.setTags(tagsField.getText());
		testGroup.setSkip(skipCheck.isSelected());
	}

	public boolean save() {
		update();
		return true;
	}

	public boolean checkValid() throws IllegalStateException {
		if (StringUtils.isEmpty(nameField.getText())) {
			return false;
		}
		return true;
	}
}
