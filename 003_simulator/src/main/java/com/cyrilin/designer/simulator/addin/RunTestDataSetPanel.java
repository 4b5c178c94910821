/*
 * A Swing dialog panel that edits a RunTestDataSetOptions object in place. The constructor keeps
 * the caller's options, lays out the components and attaches listeners (init, which ends with
 * initHooks), copies the options into the components (setValues), then sets which controls start
 * enabled (setEnableDisable). On save, updateRunTestDataSetOptions checks the maximum test count
 * and writes every control back into that same options object, which
 * getUpdatedRunTestDataSetOptions returns. The directory fields are disabled for typing and are
 * filled only through the "..." buttons, which call getDirectoryName.
 */
package com.cyrilin.designer.simulator.addin;

import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.DialogPanel;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.swing.SimpleLine;
import com.tplus.transform.swing.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Each component is created when its field is initialised, so init only places the components and
 * wires them, and setValues can fill them right after.
 */
public class RunTestDataSetPanel extends DialogPanel
{
	JLabel runFromDirectoryLabel = new JLabel("Run From Directory");
	JTextField runFromDirectoryTextField = new JTextField(15);
	JLabel includeSubDirectoriesLabel = new JLabel("Include SubDirectories");
	JButton runFromDirectoryChooserButton = new JButton("...");
	JCheckBox includeSubDirectoriesCheckBox = new JCheckBox();
	JLabel datFilePatternLabel = new JLabel("Data File Pattern");
	JTextField datFilePatternTextField = new JTextField(15);
	
	JLabel saveOutputLabel = new JLabel("Save Output");
	JCheckBox saveOutputCheckBox = new JCheckBox();
	JLabel outputDirectoryLabel = new JLabel("Output Directory");
	JTextField outputDirectoryTextField = new JTextField(15);
	JTextField outputFilePatternTextField = new JTextField(15);
	JButton outputDirectoryChooserButton = new JButton("...");
	
	JLabel stopOnErrorLabel = new JLabel("Stop On Error");
	JCheckBox stopOnErrorCheckBox = new JCheckBox();
	JLabel saveErrorLabel = new JLabel("Save Error");
	JCheckBox saveErrorCheckBox = new JCheckBox();
	JLabel errorDirectoryLabel = new JLabel("Error Directory");
	JTextField errorDirectoryTextField = new JTextField(15);
	JTextField errorFilePatternTextField = new JTextField(15);
	JButton errorDirectoryChooserButton = new JButton("...");
	
	JRadioButton executeAllTestCasesRadioButton = new JRadioButton("All");
	JRadioButton maxTestCasesRadioButton = new JRadioButton("Maximum Of");
	ButtonGroup testCasesButtonGroup = new ButtonGroup();
	JTextField maxTestCasesTextField = new JTextField(15);
	JLabel testCasesLabel = new JLabel("Test Cases");
	JRadioButton randomOrderButton = new JRadioButton("Random Order");
	JRadioButton fileOrderButton = new JRadioButton("In File Order");
	ButtonGroup executionOrderButtonGroup = new ButtonGroup();
	JCheckBox verboseCheckBox = new JCheckBox();
	
	/**
	 * Holds the caller's own instance: save writes into it rather than into a copy, so the caller
	 * sees the changes through its own reference.
	 */
	RunTestDataSetOptions runTestDataSetOptions;

	public RunTestDataSetPanel(RunTestDataSetOptions runTestDataSetOptions)
	{
		this.runTestDataSetOptions = runTestDataSetOptions;
		setHelpId("Running Test Data Set");
		// init must run before setValues so the radio buttons are already in their ButtonGroups
		// when setValues selects one of them.
		init();
		setValues();
		// This runs after setValues because it reads the checkbox and radio states that setValues
		// has just set. Calling setSelected does not fire the ActionListeners, so the listeners
		// alone would leave the enabled states wrong at start.
		setEnableDisable();
	}
	/*
	 * initialises all the components and layout of the panel
	 * -2 is a preferred size cell, -1 a fill cell
	 * */
	public void init()
	{
		// The first array holds column widths and the second holds row heights. Content sits in
		// columns 1, 3, 5 and 7, where 5 is the fill column that takes the spare width and 7 holds
		// the "..." buttons. Content rows are the odd indices 1 to 27, with 10-pixel gaps between
		// them and 12-pixel margins around the edges.
		double[][]tableLayoutInfo = {
				{12,-2,10,-2,10,-1,5,-2,12},
				{12,-2,10,-2,10,-2,10,
					-2,10,-2,10,-2,10,
					-2,10,-2,10,
					-2,10,-2,10,
					-2,10,-2,10,
					-2,10,-2,10,
					-2,12
				}
		};
		//initialise the container panel 
		setLayout(new TableLayout(tableLayoutInfo));
		//add the run from directory components
		add(runFromDirectoryLabel,"1,1");
		// The constraint is "col1,row1,col2,row2", so the field spans columns 3 to 5 and stretches
		// with the fill column, while the button keeps column 7.
		add(runFromDirectoryTextField,"3,1,5,1");
		// The field is disabled so it cannot be typed into, but setText from setValues and from
		// the chooser still sets its value. updateRunTestDataSetOptions reads it like any other
		// field.
		runFromDirectoryTextField.setEnabled(false);
		add(runFromDirectoryChooserButton,"7,1");
		// A 20x20 preferred size keeps the "..." button small, because column 7 is sized to its
		// preferred width.
		runFromDirectoryChooserButton.setPreferredSize(new Dimension(20,20));
		add(includeSubDirectoriesLabel,"1,3");
		add(includeSubDirectoriesCheckBox,"3,3");
		add(datFilePatternLabel,"1,5");
		add(datFilePatternTextField,"3,5,5,5");
		add(new JLabel("Verbose"),"1,7,1,7");
		add(verboseCheckBox,"3,7,5,7");
		//add a horizontal line to separate different sections
		add(new SimpleLine(UIManager.getColor("Line.color")), "1,9,7,9");
		//add save output components
		add(saveOutputLabel,"1,11");
		add(saveOutputCheckBox,"3,11");
		add(outputDirectoryLabel,"1,13");
		add(outputDirectoryTextField,"3,13,5,13");
		outputDirectoryTextField.setEnabled(false);
		add(outputDirectoryChooserButton,"7, 13");
		outputDirectoryChooserButton.setPreferredSize(new Dimension(20,20));
		add(new JLabel("Output File"),"1,15");
		add(outputFilePatternTextField,"3,15,5,15");
		//add a horizontal line to separate different sections
		add(new SimpleLine(UIManager.getColor("Line.color")), "1,17,7,17");
		//add stop on error components
		add(stopOnErrorLabel,"1,19");
		add(stopOnErrorCheckBox,"3,19");
		add(saveErrorLabel,"1,21");
		add(saveErrorCheckBox, "3,21");
		add(errorDirectoryLabel,"1,23");
		add(errorDirectoryTextField,"3,23,5,23");
		errorDirectoryTextField.setEnabled(false);
		add(errorDirectoryChooserButton,"7,23");
		errorDirectoryChooserButton.setPreferredSize(new Dimension(20,20));
		add(new JLabel("Error File"),"1,25");
		add(errorFilePatternTextField,"3,25,5,25");
		
		JPanel testCasesPanel = new JPanel();
		// The sub-panel uses the same column scheme as the outer layout. Its content rows 1, 3, 5
		// and 7 are separated by 4-pixel gaps.
		double[][]panelTableLayoutInfo ={
				{12,-2,10,-2,10,-1,10,-2,12},
				{4,-2,4,-2,4,-2,4,-2,4}
			};
		//create a sub panel for textbox and labels
		testCasesPanel.setLayout(new TableLayout(panelTableLayoutInfo));
		testCasesPanel.add(executeAllTestCasesRadioButton,"1,1");
		testCasesPanel.add(maxTestCasesRadioButton,"1,3");
		// The count field spans columns 3 to 5, so the fill column gives it its width. The "Test
		// Cases" label follows it in column 7 of the same row.
		testCasesPanel.add(maxTestCasesTextField,"3,3,5,3");
		maxTestCasesTextField.setPreferredSize(new Dimension(20,10));
		testCasesPanel.add(testCasesLabel,"7,3");
		// The group makes "All" and "Maximum Of" mutually exclusive. "Random Order" and "In File
		// Order" form a separate group below.
		testCasesButtonGroup.add(executeAllTestCasesRadioButton);
		testCasesButtonGroup.add(maxTestCasesRadioButton);
		testCasesPanel.add(randomOrderButton,"3,5");
		// This is only the default: setValues then sets both order buttons from the options.
		randomOrderButton.setSelected(true);
		testCasesPanel.add(fileOrderButton,"3,7");
		executionOrderButtonGroup.add(randomOrderButton);
		executionOrderButtonGroup.add(fileOrderButton);
		//add a titled border to the text panel
		TitledBorder border = new TitledBorder("No of Test Cases to execute");
		testCasesPanel.setBorder(border);
		//add the sub panel to the container panel
		add(testCasesPanel,"1,27,7,27");
		
		// The listeners are attached last, once every component they touch has been placed.
		initHooks();
	}
	
	/**
	 * Returns the same object passed to the constructor. It reflects the edits only after save has
	 * returned true.
	 */
	public RunTestDataSetOptions getUpdatedRunTestDataSetOptions() {
		return runTestDataSetOptions;
	}
	/*
	 * sets the values to the components to the values of the runTestDataSetOptions
	 * */
	void setValues() {
		runFromDirectoryTextField.setText(runTestDataSetOptions.getRunFromDirectory());
		includeSubDirectoriesCheckBox.setSelected(runTestDataSetOptions.isIncludeSubDirectories());
		datFilePatternTextField.setText(runTestDataSetOptions.getDatFilePattern());
		verboseCheckBox.setSelected(runTestDataSetOptions.isVerbose());
		boolean saveOutput = runTestDataSetOptions.isSaveOutput();
		saveOutputCheckBox.setSelected(saveOutput);
		outputDirectoryTextField.setText(runTestDataSetOptions.getOutputDirectory());
		outputFilePatternTextField.setText(runTestDataSetOptions.getOutputFilePattern());
		stopOnErrorCheckBox.setSelected(runTestDataSetOptions.isStopOnError());
		boolean saveError = runTestDataSetOptions.isSaveError();
		saveErrorCheckBox.setSelected(saveError);
		errorDirectoryTextField.setText(runTestDataSetOptions.getErrorDirectory());
		errorFilePatternTextField.setText(runTestDataSetOptions.getErrorFilePattern());
		boolean executeAllTestCases = runTestDataSetOptions.isExecuteAllTestCases();
		// Exactly one of the two grouped radio buttons is selected, depending on the stored mode.
		if(executeAllTestCases)
		{
			executeAllTestCasesRadioButton.setSelected(true);
		}
		else
		{
			maxTestCasesRadioButton.setSelected(true);
		}	
		// The stored count is shown even in "All" mode, so switching to "Maximum Of" starts from
		// the previous value. For example, the main method's 10 appears as "10".
		maxTestCasesTextField.setText(String.valueOf(runTestDataSetOptions.getMaximumTestCasesToBeExecuted()));
		randomOrderButton.setSelected(runTestDataSetOptions.isExecuteInRandomOrder());
		fileOrderButton.setSelected(runTestDataSetOptions.isExecuteInFileOrder());
	}
	/*
	 * sets the components to be enabled or disabled initially.
	 * */
	void setEnableDisable()
	{
		// Only the chooser buttons follow the save checkboxes. The directory text fields stay
		// disabled from init whatever the checkbox state.
		outputDirectoryChooserButton.setEnabled(saveOutputCheckBox.isSelected());
		errorDirectoryChooserButton.setEnabled(saveErrorCheckBox.isSelected());
		// The order buttons and count field are usable only in "Maximum Of" mode. For example,
		// executeAllTestCases=false selects maxTestCasesRadioButton, so all three start enabled.
		randomOrderButton.setEnabled(maxTestCasesRadioButton.isSelected());
		fileOrderButton.setEnabled(maxTestCasesRadioButton.isSelected());
		maxTestCasesTextField.setEnabled(maxTestCasesRadioButton.isSelected());
	}
	/*
	 * add the event listeners to the components.
	 * */
	void initHooks()
	{
		// These listeners repeat the rules in setEnableDisable for clicks made after the dialog
		// opens.
		executeAllTestCasesRadioButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				//disable text box for maximum test cases
				maxTestCasesTextField.setEnabled(false);
				//disable component for execution order of test cases
				randomOrderButton.setEnabled(false);
				fileOrderButton.setEnabled(false);	
			}
		});
		
		maxTestCasesRadioButton.addActionListener(new ActionListener()
		{
			// A click on a radio button leaves it selected, so in practice these calls enable the
			// three components.
			public void actionPerformed(ActionEvent ae)
			{
				//enable text box for maximum test cases
				maxTestCasesTextField.setEnabled(maxTestCasesRadioButton.isSelected());
				//enable components for execution order of test cases
				randomOrderButton.setEnabled(maxTestCasesRadioButton.isSelected());
				fileOrderButton.setEnabled(maxTestCasesRadioButton.isSelected());		
			}
		});
		
		saveOutputCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				//enable/disable output directory button
				outputDirectoryChooserButton.setEnabled(saveOutputCheckBox.isSelected());
			}
		});
		
		saveErrorCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				//enable/disable error directory button
				errorDirectoryChooserButton.setEnabled(saveErrorCheckBox.isSelected());
			}
		});
		runFromDirectoryChooserButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// The trimmed current text is used as the chooser's starting selection. A null
				// result means the dialog was cancelled and leaves the field unchanged.
				String dirName = getDirectoryName(runFromDirectoryTextField.getText().trim(), "Select Run From Directory");
				if(dirName != null && !dirName.equals(""))
				{
					//if the user has selected something then set it in the text field
					runFromDirectoryTextField.setText(dirName);
				}
			}
		});
		outputDirectoryChooserButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String dirName = getDirectoryName(outputDirectoryTextField.getText().trim(), "Select Output Directory");
				if(dirName != null && !dirName.equals(""))
				{
					//if the user has selected something then set it in the text field
					outputDirectoryTextField.setText(dirName);
				}
			}
		});
		errorDirectoryChooserButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String dirName = getDirectoryName(errorDirectoryTextField.getText().trim(), "Select Error Directory");
				if(dirName != null && !dirName.equals(""))
				{
					//if the user has selected something then set it in the text field
					errorDirectoryTextField.setText(dirName);
				}
			}
		});
	}

	/**
	 * Returns false and shows an error dialog when "Maximum Of" is selected but the count is
	 * missing or not an integer. In "All" mode the count field is not checked at all.
	 */
	boolean updateRunTestDataSetOptions()
	{
		//first check that if the user has selected maximum no of test cases
		//then he might have entered non integral or non-number values.
		if(!executeAllTestCasesRadioButton.isSelected())
		{
			//check fort null or empty
			if(maxTestCasesTextField.getText() == null || maxTestCasesTextField.getText().equals(""))
			{
				DetailMessagePane.showMessageDialog(this,
							"Please Specify Maximum Test Cases To Execute",
							"Error", JOptionPane.ERROR_MESSAGE,null);
				return false;
			}
			//check if the number is a number or not
			try
			{
				// For example, " 25 " trims to "25" and sets the maximum to 25. "2.5" or "abc"
				// throws NumberFormatException and nothing in the options is changed.
				int tests = Integer.parseInt(maxTestCasesTextField.getText().trim());
				runTestDataSetOptions.setMaximumTestCasesToBeExecuted(tests);
			}
			catch (NumberFormatException e)
			{
				DetailMessagePane.showMessageDialog(this,
						"Number of test cases not specified/incorrect",
						"Error", JOptionPane.ERROR_MESSAGE,null);
				return false;
			}
		}
		//if here then values are entered correctly, now update the options 
		runTestDataSetOptions.setExecuteInRandomOrder(randomOrderButton.isSelected());
		runTestDataSetOptions.setExecuteInFileOrder(fileOrderButton.isSelected());
		runTestDataSetOptions.setRunFromDirectory(runFromDirectoryTextField.getText().trim());
		runTestDataSetOptions.setIncludeSubDirectories(includeSubDirectoriesCheckBox.isSelected());
		runTestDataSetOptions.setDatFilePattern(datFilePatternTextField.getText().trim());
		runTestDataSetOptions.setVerbose(verboseCheckBox.isSelected());
		runTestDataSetOptions.setSaveOutput(saveOutputCheckBox.isSelected());
		runTestDataSetOptions.setOutputDirectory(outputDirectoryTextField.getText().trim());
		runTestDataSetOptions.setOutputFilePattern(outputFilePatternTextField.getText().trim());
		runTestDataSetOptions.setStopOnError(stopOnErrorCheckBox.isSelected());
		runTestDataSetOptions.setSaveError(saveErrorCheckBox.isSelected());
		runTestDataSetOptions.setErrorDirectory(errorDirectoryTextField.getText().trim());
		runTestDataSetOptions.setErrorFilePattern(errorFilePatternTextField.getText().trim());
		runTestDataSetOptions.setExecuteAllTestCases(executeAllTestCasesRadioButton.isSelected());
		return true;
	}
	/*
	 * calls the file selector to choose a directory, called by the edit buttons of directory.
	 * */
	String getDirectoryName(String initDir, String title)
	{
		FileSelector chooser = FileSelector.getFileSelector();
		if(initDir != null)
		{
			File f = new File(initDir);
			f.exists();
		}
		// Callers pass trimmed field text, so initDir is a string here, possibly empty. The
		// chooser opens on that path.
		chooser.setSelectedFile(new File(initDir));
		chooser.setHelpId("Running Test Data Set");
		//set the title of dialog
		chooser.setDialogTitle(title);
		//set the mode as only to select a directory
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		//show the dialog
		int result = chooser.showSaveDialog(this);
		//check action on the dialog was approve i.e. user has selected something and then pressed ok, etc.
		if(result == JFileChooser.APPROVE_OPTION)
		{
			// Returns the absolute path of the chosen directory. Any other result, such as cancel,
			// returns null, which the button listeners treat as "no change".
			return chooser.getSelectedFile().getAbsolutePath();
		}
		else
		{
			return null;
		}		
	}
	/**
	 * Returns the result of validating and writing back the options, so false means the options
	 * were not updated.
	 */
	public boolean save()
	{
		return updateRunTestDataSetOptions();
	}
	@Override
	public boolean checkValid() throws IllegalStateException {
		return true;
	}
	/**
	 * Standalone demo: builds sample options, opens the panel in a dialog and prints every option
	 * afterwards.
	 */
	public static void main(String args[])
	{
		RunTestDataSetOptions options = new RunTestDataSetOptions();
		options.setRunFromDirectory("C:\\Volante397\\bin");
		options.setIncludeSubDirectories(true);
		options.setDatFilePattern("*.dat");
		options.setOutputDirectory("C:\\Volante397\\bin\\test");
		options.setStopOnError(true);
		options.setErrorDirectory("C:\\Volante397\\bin\\test");
		options.setExecuteAllTestCases(false);
		options.setMaximumTestCasesToBeExecuted(10);
		options.setExecuteInFileOrder(true);
		RunTestDataSetPanel panel = new RunTestDataSetPanel(options);
		panel.setPreferredSize(new Dimension(450,510));
		// The options are printed only when showDialog returns true. They are read through the
		// getter, which returns the same object the panel edited.
		if(panel.showDialog(null, "\"Run Test Data\""))
		{
			options = panel.getUpdatedRunTestDataSetOptions();
			System.out.println(options.getRunFromDirectory());
			System.out.println(options.isIncludeSubDirectories());
			System.out.println(options.getDatFilePattern());
			System.out.println(options.isSaveOutput());
			System.out.println(options.getOutputDirectory());
			System.out.println(options.isStopOnError());
			System.out.println(options.isSaveError());
			System.out.println(options.getErrorDirectory());
			System.out.println(options.isExecuteAllTestCases());
			System.out.println(options.getMaximumTestCasesToBeExecuted());
			System.out.println(options.isExecuteInRandomOrder());
			System.out.println(options.isExecuteInFileOrder());
		}
		
	}
}
