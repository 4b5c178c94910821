/*
 * Dialog panel that edits run-wide test execution options: an output directory and lists of tags
 * to include and exclude. setTestOptions copies the options into three text fields, showing the
 * tag lists as comma-separated text, and keeps the options object. update, run by save, writes all
 * three fields back as raw text, so setTestOptions must have run before save. checkValid accepts
 * any input.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.text.JBrowseFileTextField;
import com.tplus.transform.util.ListUtil;
import com.tplus.transform.util.test.TestExecutionOptions;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TestExecutionsOptionPanel extends BannerDialogPanel {
	/**
	 * Width in columns shared by all three text fields.
	 */
	public static final int TEXT_COLUMNS = 35;

	JTextField includeTagsField = new JTextField(TEXT_COLUMNS);
	JTextField excludeTagsField = new JTextField(TEXT_COLUMNS);
	private TestExecutionOptions testExecutionOptions;
	JBrowseFileTextField outputDirectoryField = new JBrowseFileTextField(TEXT_COLUMNS);

	public TestExecutionsOptionPanel(String projectRoot) {
		this.setHelpId("Test Execution Settings");

		setBanner(null, "Test Execution Options", "Select options for test execution");

		this.setLayout(new MigLayout());
		addSeparator(this, "Output");
		add(new JLabel("Output Directory"));
		add(outputDirectoryField, "wrap");
		addSeparator(this, "Include/Exclude");
		add(new JLabel("Include Tags"));
		add(includeTagsField, "wrap");
		add(new JLabel("Exclude Tags"));
		add(excludeTagsField, "wrap");

		// The output field picks folders, and its chooser opens at the project root passed to the
		// constructor.
		outputDirectoryField.setDirectory(true);
		outputDirectoryField.setInitialDirectory(projectRoot);
	}

	void setTestOptions(TestExecutionOptions testExecutionOptions) {
		this.testExecutionOptions = testExecutionOptions;
		outputDirectoryField.setText(testExecutionOptions.getOutputDirectory());

		List<String> includeTags = testExecutionOptions.getIncludeTags();
		includeTagsField.setText(ListUtil.toCSV(includeTags));

		List<String> excludeTags = testExecutionOptions.getExcludeTags();
		excludeTagsField.setText(ListUtil.toCSV(excludeTags));
	}

	void update() {
		testExecutionOptions.setOutputDirectory(outputDirectoryField.getText());
		// Tags are passed back as raw text; splitting them into a list is left to the options
		// object.
		testExecutionOptions.setIncludeTags(includeTagsField.getText());
		testExecutionOptions.setExcludeTags(excludeTagsField.getText());
	}

	public boolean save() {
		update();
		return true;
	}

	public boolean checkValid() throws IllegalStateException {
		return true;
	}

}
