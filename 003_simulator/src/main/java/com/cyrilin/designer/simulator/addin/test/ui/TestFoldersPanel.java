/*
 * Edits where a test item writes its output and exception files, where its expected output and
 * exceptions are found, and the name patterns for output and error files. setTestItem fills the
 * six fields from the item and sets the base for relative paths in the four directory fields to
 * the folder of the item's test suite file. update, run by save, copies all six texts back into
 * the same item. checkValid accepts any input.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.text.JBrowseFileTextField;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestSuite;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TestFoldersPanel extends BannerDialogPanel {
	/**
	 * The four browse fields hold directories and the two plain text fields hold file name
	 * patterns.
	 */
	JBrowseFileTextField outputDirectoryTextField = new JBrowseFileTextField(35);
	JTextField outputFilePatternTextField = new JTextField(20);
	JBrowseFileTextField errorDirectoryTextField = new JBrowseFileTextField(35);
	JTextField errorFilePatternTextField = new JTextField(20);
	JBrowseFileTextField expectedOutputDirectoryTextField = new JBrowseFileTextField(35);
	private TestItem testItem;
	JBrowseFileTextField expectedErrorDirectoryTextField = new JBrowseFileTextField(35);

	public TestFoldersPanel() {
		this.setHelpId("File & Folders Pane");
		setBanner(null, "Specify input, output and expected directories",
			"You can use relative paths for folders, and names with predefined macros for files");
		this.setLayout(new MigLayout());
		addSeparator(this, "Output");
		add(new JLabel("Output Directory"), "gap para");
		add(outputDirectoryTextField, "growx, wrap");
		add(new JLabel("Exception Directory"), "gap para");
		add(errorDirectoryTextField, "growx, wrap");
		addSeparator(this, "Expected Output");
		add(new JLabel("Output Directory"), "gap para");
		add(expectedOutputDirectoryTextField, "growx, wrap");
		add(new JLabel("Exception Directory"), "gap para");
		add(expectedErrorDirectoryTextField, "growx, wrap");
		addSeparator(this, "Files Names");
		add(new JLabel("Output File Name"), "gap para");
		add(outputFilePatternTextField, "growx, wrap");
		add(new JLabel("Error File Name"), "gap para");
		add(errorFilePatternTextField, "growx, wrap");

		setDisplayName("Files & Folders");

		// All four directory fields choose folders rather than files.
		outputDirectoryTextField.setDirectory(true);
		errorDirectoryTextField.setDirectory(true);
		expectedOutputDirectoryTextField.setDirectory(true);
		expectedErrorDirectoryTextField.setDirectory(true);
	}

	public void setTestItem(TestItem testItem) {
		this.testItem = testItem;
		// The item is kept so that update writes back to the same object it was loaded from.
		outputDirectoryTextField.setText(testItem.getOutputDirectory());
		outputFilePatternTextField.setText(testItem.getOutputFilePattern());
		errorDirectoryTextField.setText(testItem.getErrorDirectory());
		errorFilePatternTextField.setText(testItem.getErrorFilePattern());
		expectedOutputDirectoryTextField.setText(testItem.getExpectedOutputDirectory());
		expectedErrorDirectoryTextField.setText(testItem.getExpectedErrorDirectory());

		TestSuite testSuite = testItem.getTestSuite();
		String dir = new File(testSuite.getFileName()).getParent();
		outputDirectoryTextField.setRelativeToPath(dir);
		errorDirectoryTextField.setRelativeToPath(dir);
		errorDirectoryTextField.setRelativeToPath(dir);
		expectedOutputDirectoryTextField.setRelativeToPath(dir);
		expectedErrorDirectoryTextField.setRelativeToPath(dir);

	}

	/**
	 * Writes all six fields back. setTestItem must have run first.
	 */
	void update() {
		testItem.setOutputDirectory(outputDirectoryTextField.getText());
		testItem.setOutputFilePattern(outputFilePatternTextField.getText());
		testItem.setErrorDirectory(errorDirectoryTextField.getText());
		testItem.setErrorFilePattern(errorFilePatternTextField.getText());
		testItem.setExpectedOutputDirectory(expectedOutputDirectoryTextField.getText());
		testItem.setExpectedErrorDirectory(expectedErrorDirectoryTextField.getText());
	}

	public boolean save() {
		update();
		return true;
	}

	public boolean checkValid() throws IllegalStateException {
		return true;
	}

}
