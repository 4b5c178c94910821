/*
 * The general page of the test suite dialog covers folder and file name, name, module,
 * description, tags, a skip flag, a root directory for input/output files and an optional parent
 * suite to inherit from. setTestSuite fills the fields and keeps the suite. save, through update,
 * writes the fields back into that same suite and reads a new parent suite file when the parent
 * path has changed. checkValid rejects the page while the name, file name or folder is empty.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.text.JBrowseFileTextField;
import com.tplus.transform.swing.text.JTextAreaExt;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.ListUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.test.TestSuite;
import com.tplus.transform.util.test.TestSuiteXML;
import com.cyrilin.designer.simulator.SimulatorFrame;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Property page for general properties - read/write 
 * attributes used to indicate the test suite's
 * property settings.
 * 
 */
public class TestSuiteInfoPanel extends BannerDialogPanel
{

    /**
     * MigLayout constraint that puts a paragraph-sized gap before each label.
     */
    public static final String GAP_PARA = "gap para";
    /**
     * Column width shared by every text field and the description area.
     */
    public static final int TEXT_COLUMNS = 35;

    JBrowseFileTextField locationField = new JBrowseFileTextField(TEXT_COLUMNS);
    JTextField fileNameField = new JTextField(TEXT_COLUMNS);
    JTextField nameField = new JTextField(TEXT_COLUMNS);
    JTextField moduleField = new JTextField(TEXT_COLUMNS);
    JTextArea descriptionArea = new JTextAreaExt(3, TEXT_COLUMNS);
    JCheckBox skipCheck = new JCheckBox("Skip Test Suite");
    JTextField tagsField = new JTextField(TEXT_COLUMNS);
    JBrowseFileTextField rootDirectoryTextField = new JBrowseFileTextField(TEXT_COLUMNS);
    JBrowseFileTextField parentTestSuiteField = new JBrowseFileTextField(TEXT_COLUMNS);
    
    /**
     * The suite being edited; set by setTestSuite and needed by update.
     */
    private TestSuite testSuite;
            
/**
 * Default constructor
 */
    public TestSuiteInfoPanel(SimulatorFrame frame) 
    {
        setBanner(null, "General Test Suite Options", "Provide name and general details about Test Suite.");
        setHelpId("Test Suite General Properties Panel");

        // The location field browses for folders, not files.
        locationField.setDirectory(true);
        
        setLayout(new MigLayout());
        
        addSeparator(this, "Location");
        add(new JLabel("Folder"), GAP_PARA);
        add(locationField, "wrap");
        add(new JLabel("File Name"), GAP_PARA);
        add(fileNameField, "wrap");
        
        
        addSeparator(this, "General");
        add(new JLabel("Name"), GAP_PARA);
        add(nameField, "wrap");
        
        add(new JLabel("Module"), GAP_PARA);
        add(moduleField, "wrap");

        add(new JLabel("Description"), GAP_PARA);
        add(new JScrollPane(descriptionArea), "wrap para");
        
        add(new JLabel("Tags"), GAP_PARA);
        add(tagsField, "wrap");
        
        add(skipCheck, "span 2, wrap, gap para");
        
        addSeparator(this, "Input/Output Root Directory");
        JLabel directoryLabel = new JLabel("Directory");
        add(directoryLabel, GAP_PARA);
        add(rootDirectoryTextField, "growx, wrap");
        directoryLabel.setToolTipText("All files (input, output and expected) are relative the root folder. If root is not specified the folder in which test suite exists is treated as the root");
        
        addSeparator(this, "Parent (inherit properties)");
        add(new JLabel("Parent Test Suite"), GAP_PARA);
        add(parentTestSuiteField, "wrap");

        // The root field picks a directory, and the parent field picks an existing .xml file
        // through an open dialog.
        rootDirectoryTextField.setDirectory(true);
        parentTestSuiteField.setDirectory(false);
        parentTestSuiteField.setSaveDialog(false);
        parentTestSuiteField.setExtensions( new String[] {"xml"});
        
        
        setDisplayName("General");
    }  

    /**
     * Example: a file name of /work/tests/suite.xml puts /work/tests in Folder and suite.xml in
     * File Name. A null file name leaves both fields untouched. When edit is true, the folder and
     * file name become read-only.
     */
    void setTestSuite(TestSuite testSuite, boolean edit) 
    {
        this.testSuite = testSuite;        
        
        String fileName = testSuite.getFileName();
        if ( fileName != null )
        {
            locationField.setText(new File(fileName).getParent());
            fileNameField.setText(new File(fileName).getName());
        }
        if ( edit )
        {
            locationField.setEditable(false);
            fileNameField.setEditable(false);
        }
        
        nameField.setText(testSuite.getName());
        moduleField.setText(testSuite.getModule());
        descriptionArea.setText(testSuite.getDescription());
        // Tags are shown as one comma-separated line, and update stores them back from that text.
        tagsField.setText(ListUtil.toCSV(testSuite.getTags()));
        skipCheck.setSelected(testSuite.isSkip());
        rootDirectoryTextField.setText(testSuite.getRootDirectory());

        // Relative paths typed in the root and parent fields are taken against the suite's own
        // folder.
        rootDirectoryTextField.setRelativeToPath(testSuite.getFolderName());
        parentTestSuiteField.setRelativeToPath(testSuite.getFolderName());
        
        TestSuite parent = testSuite.getParentTestSuite();
        if ( parent != null )
        {
            // The parent is shown as a path relative to this suite's folder, matching how update
            // resolves it.
            this.parentTestSuiteField.setText(IOUtil.getRelativePath(testSuite.getFolderName(), parent.getFileName()));
        }
        
     }
    
    /**
     * Rebuilds the file name from folder plus name, so "/work/tests" and "suite.xml" give
     * "/work/tests/suite.xml", then copies the plain fields. An empty parent field clears the
     * parent. Otherwise the path is made absolute against getFolderName, which is called after the
     * new file name is set. The parent file is read only when there is no parent yet or its path
     * differs, so an unchanged parent is kept without rereading.
     */
    boolean update()
    {
       File file = new File(locationField.getText(), fileNameField.getText());
       testSuite.setFileName(file.getPath());
       testSuite.setName(nameField.getText());
       testSuite.setModule(moduleField.getText());
       testSuite.setDescription(descriptionArea.getText());
       testSuite.setTags(tagsField.getText());
       testSuite.setSkip(skipCheck.isSelected());
       testSuite.setRootDirectory(rootDirectoryTextField.getText());
       
       String parentFile = parentTestSuiteField.getText();
       if ( StringUtils.isEmpty(parentFile))
       {
           testSuite.setParentTestSuite(null);
       }
       else
       {
          TestSuite parent = testSuite.getParentTestSuite();
          String newParentPath = IOUtil.getAbsolutePath(testSuite.getFolderName(), parentFile);          
          
          //Handle cases where the parent is not set or is edited
          if (  parent == null ||
               !(parent.getFileName().equals(newParentPath)) )
          {
              try
              {
                  // If the read fails, an error is shown and false is returned; the fields set
                  // above remain written into the suite.
                  testSuite.setParentTestSuite(TestSuiteXML.read(newParentPath));
              }
              catch(Exception e)
              {
                  DetailMessagePane.showDetailErrorMessage(this, "Error reading parent test suite", e);
                  return false;
              }
          }
       }
       
 
      return true;  
    }
    
    
 
    /**
     * Returns false only when a changed parent suite could not be read.
     */
    @Override
    public boolean save() 
    {
        return update();
    }


    /**
     * Fails the page if the name, file name or folder is empty, and shows no message here.
     */
    @Override
    public boolean checkValid() throws IllegalStateException 
    {
       if ( StringUtils.isEmpty(nameField.getText()))
       {
           return false;
       }
       if ( StringUtils.isEmpty(fileNameField.getText()))
       {
           return false;
       }
       if ( StringUtils.isEmpty(locationField.getText()))
       {
           return false;
       }
            
       return true;
    }

}
