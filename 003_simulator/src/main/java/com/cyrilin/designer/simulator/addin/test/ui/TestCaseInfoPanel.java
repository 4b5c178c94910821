/*
 * Provides the General tab for a test case: name, description, tags and a skip flag, laid out with
 * MigLayout. setTestCase fills the fields and keeps the case. update and save then write the
 * fields straight back into that same case, so setTestCase must be called first. checkValid
 * rejects a blank name.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.text.JTextAreaExt;
import com.tplus.transform.util.ListUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.test.TestCase;
import com.cyrilin.designer.simulator.SimulatorFrame;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TestCaseInfoPanel extends BannerDialogPanel
{
    /**
     * Width in columns shared by the name, tags and description fields.
     */
    public static final int TEXT_COLUMNS = 35;
    public static final String GAP_PARA = "gap para";
    JTextField nameField;
    JTextArea descriptionArea;

    JTextField tagsField;
    JCheckBox skipCheck;

    private TestCase testCase;
    
    public TestCaseInfoPanel(SimulatorFrame simulatorFrame)
    {
        nameField = new JTextField(TEXT_COLUMNS);
        descriptionArea = new JTextAreaExt(3, TEXT_COLUMNS);
        tagsField = new JTextField(TEXT_COLUMNS);
        skipCheck = new JCheckBox("Skip Test");

        setBanner(null, "General Test Case Options", "Provide name and description of the test case. Also, specify execution options for this test case (else inherited from parent)");
        setHelpId("Test Case General Properties Pane");
        setLayout(new MigLayout());

        addSeparator(this, "General");
        add(new JLabel("Name"), GAP_PARA);
        add(nameField, "wrap");
        add(new JLabel("Description"), GAP_PARA);
        add(new JScrollPane(descriptionArea), "wrap para");
        add(new JLabel("Tags"), GAP_PARA);
        add(tagsField, "wrap");
        // The checkbox spans both grid columns, because it has no label cell.
        add(skipCheck, "span 2, wrap, " + GAP_PARA);

        setDisplayName("General");
    }

    void setTestCase(TestCase testCase)
    {
        this.testCase = testCase;
        nameField.setText(testCase.getName());
        descriptionArea.setText(testCase.getDescription());
        List<String> tags = testCase.getTags();
        // Tags are shown as one comma-separated string and written back as raw text through
        // setTags(String).
        tagsField.setText(ListUtil.toCSV(tags));
        skipCheck.setSelected(testCase.isSkip());
    }

    void update()
    {
        // Writes into the held case directly, with no copy, so a save changes the case that
        // setTestCase supplied.
        testCase.setName(nameField.getText());
        testCase.setDescription(descriptionArea.getText());
        testCase.setTags(tagsField.getText());
        testCase.setSkip(skipCheck.isSelected());
    }

    public boolean save()
    {
        update();
        return true;
    }

    public boolean checkValid() throws IllegalStateException
    {
        // Only the name is checked; the description and tags may be empty.
        if (StringUtils.isEmpty(nameField.getText()))
        {
             return false;
        }
        return true;
    }
}
