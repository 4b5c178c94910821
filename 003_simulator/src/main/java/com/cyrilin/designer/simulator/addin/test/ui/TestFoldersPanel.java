package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.text.JBrowseFileTextField;
import com.tplus.transform.util.test.TestItem;
import com.tplus.transform.util.test.TestSuite;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a test item's output, error and expected directories and its output and error file-name
 * patterns. Directories may be relative, and file names may contain macros.
 */
public class TestFoldersPanel extends BannerDialogPanel {
	JBrowseFileTextField outputDirectoryTextField = new JBrowseFileTextField(35);
	JTextField outputFilePatternTextField = new JTextField(20);
	JBrowseFileTextField errorDirectoryTextField = new JBrowseFileTextField(35);
	JTextField errorFilePatternTextField = new JTextField(20);
	JBrowseFileTextField expectedOutputDirectoryTextField = new JBrowseFileTextField(35);
	private TestItem testCase;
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

		// Only the four directory fields browse, and only for folders. The pattern fields are
		// plain text.
		outputDirectoryTextField.setDirectory(true);
		errorDirectoryTextField.setDirectory(true);
		expectedOutputDirectoryTextField.setDirectory(true);
		expectedErrorDirectoryTextField.setDirectory(true);
	}

	/**
	 * Requires a non-null item whose suite has a file name, because new File(null) throws.
	 */
	public void setTestCase(TestItem testCase) {
		this.testCase = testCase;
		outputDirectoryTextField.setText(testCase.getOutputDirectory());
		outputFilePatternTextField.setText(testCase.getOutputFilePattern());
		errorDirectoryTextField.setText(testCase.getErrorDirectory());
		errorFilePatternTextField.setText(testCase.getErrorFilePattern());
		expectedOutputDirectoryTextField.setText(testCase.getExpectedOutputDirectory());
		expectedErrorDirectoryTextField.setText(testCase.getExpectedErrorDirectory());

		// Relative directories resolve against the suite file's folder; for "tests/a.suite" that
		// is "tests". getParent() is null for a bare file name.
		TestSuite testSuite = testCase.getTestSuite();
		String dir = new File(testSuite.getFileName()).getParent();
		outputDirectoryTextField.setRelativeToPath(dir);
		errorDirectoryTextField.setRelativeToPath(dir);
		errorDirectoryTextField.setRelativeToPath(dir);
		expectedOutputDirectoryTextField.setRelativeToPath(dir);
		expectedErrorDirectoryTextField.setRelativeToPath(dir);

	}

	/**
	 * Writes all six fields back. setTestCase must have run first.
	 */
	void update() {
		testCase.setOutputDirectory(outputDirectoryTextField.getText());
		testCase.setOutputFilePattern(outputFilePatternTextField.getText());
		testCase.setErrorDirectory(errorDirectoryTextField.getText());
		testCase.setErrorFilePattern(errorFilePatternTextField.getText());
		testCase.setExpectedOutputDirectory(expectedOutputDirectoryTextField.getText());
		testCase.setExpectedErrorDirectory(expectedErrorDirectoryTextField.getText());
	}

	public boolean save() {
		update();
		return true;
	}

	public boolean checkValid() throws IllegalStateException {
		return true;
	}

}
