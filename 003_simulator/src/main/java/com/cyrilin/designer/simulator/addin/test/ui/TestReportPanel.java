/*
 * Builds a dialog page that edits a TestReportOptions object: a destination directory with a
 * browse button, plus type, format and option combo boxes. setTestReportOptions copies the options
 * into the widgets and keeps the object. save later writes the widget values back into that same
 * object, so setTestReportOptions must be called first. The option list follows the format: html
 * offers the frames choices, and any other format offers the merged/single choices. checkValid
 * demands only a non-empty directory.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.BannerPanel;
import com.tplus.transform.swing.DialogPanel;
import com.tplus.transform.swing.ExtensionFileFilter;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.tplus.transform.util.test.report.TestReportOptions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TestReportPanel extends DialogPanel  
{

    static Log log = LogFactory.getLog("com.tplus.transform.design.codegen.java.ui"); 

    /**
     * Option lists that the format listener swaps into optionCombo; each new model starts with its
     * first entry selected.
     */
    public static final String[] JUNIT_HTML_OPTIONS = {"frames", "noframes"};
    public static final String[] JUNIT_XML_OPTIONS = {"merged", "single"};


    JTextField dirTextField = new JTextField(40);
    JButton dirBrowseButton = new JButton("...");


    JComboBox<String> typeCombo = new JComboBox<>(new String[] {"junit", "volante"});
    JComboBox<String> formatCombo = new JComboBox<>(new String[] {"html", "xml"});
    /**
     * Starts with the html options because html is formatCombo's first entry and so its initial
     * selection.
     */
    JComboBox<String> optionCombo = new JComboBox<>(JUNIT_HTML_OPTIONS);


    /**
     * Set by setTestReportOptions and written by update; null until setTestReportOptions runs.
     */
    TestReportOptions testReportOptions;

/**
 * Default constructor
 */
    public TestReportPanel() {
        jbInit();
    }


    /**
     * Lays out label/field rows with MigLayout, where "wrap" ends each row, and places the banner
     * above them in a BorderLayout.
     */
    private void jbInit()  {
        JPanel p = new JPanel();
        p.setLayout(new MigLayout());

        dirTextField.setText("");
        dirBrowseButton.setPreferredSize(new Dimension(40, 20));
        dirBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dirBrowseButton_actionPerformed(e);
            }
        });
        p.add(new JLabel("Destination Directory"));
        p.add(dirTextField, "growx");
        p.add(dirBrowseButton, "wrap");

        addSeparator(p, "Options");
        p.add(new JLabel("Type"));
        p.add(typeCombo, "wrap");
        p.add(new JLabel("Format"));
        p.add(formatCombo, "wrap");
        p.add(new JLabel("Options"));
        p.add(optionCombo, "wrap");

        setLayout(new BorderLayout());
        add(p, BorderLayout.CENTER);
        add(new BannerPanel(null, "Generate Report", "Select the output directory and specify reporting options"), BorderLayout.NORTH);

        // Runs on every action event from formatCombo, not only on a real change. Each run
        // installs a fresh model, so the option selection falls back to the first entry of the new
        // list.
        formatCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if( "html".equals(formatCombo.getSelectedItem()))
                {
                    optionCombo.setModel(new DefaultComboBoxModel<>(JUNIT_HTML_OPTIONS));
                }
                else
                {
                    optionCombo.setModel(new DefaultComboBoxModel<>(JUNIT_XML_OPTIONS));
                }
            }
        });

    }


    /**
     * The format is selected before the option because selecting the format fires the listener
     * that replaces the option list. In the reverse order, an xml option such as merged would be
     * picked from the html list and then lost. A value missing from a list leaves that
     * non-editable combo's selection unchanged.
     */
    public void setTestReportOptions( TestReportOptions options )
    {
        testReportOptions = options;
        dirTextField.setText(options.getToDir());
        typeCombo.setSelectedItem(options.getType());
        formatCombo.setSelectedItem(options.getFormat());
        optionCombo.setSelectedItem(options.getOption());
    }

    /**
     * Needs an earlier setTestReportOptions call; otherwise the held object is null and the first
     * setter call throws NullPointerException.
     */
    void update()
    {
        testReportOptions.setToDir(dirTextField.getText());
        testReportOptions.setType( (String) typeCombo.getSelectedItem());
        testReportOptions.setFormat( (String) formatCombo.getSelectedItem());
        testReportOptions.setOption( (String) optionCombo.getSelectedItem());
    }

    public String getDestinationDirectory() {
        return  dirTextField.getText();
    }


    /**
     * A cancelled chooser yields null, which leaves the typed path as it was.
     */
    void dirBrowseButton_actionPerformed(ActionEvent e) {
        String dir = getDestDirectoryPath();
        if(dir != null) {
            dirTextField.setText(dir);
        }
    }


    /**
     * Opens a directory-only chooser positioned at the typed path. Returns the chosen absolute
     * path when the user approves, and null otherwise.
     */
    private String getDestDirectoryPath() {
        FileSelector chooser = FileSelector.getFileSelector(JFileChooser.OPEN_DIALOG,  "Destination Directory");
        chooser.setSelectedFile(new File(getDestinationDirectory()));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.setDescription("Destination Directory");
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getAbsolutePath();
        }
        return null;
    }

    /**
     * Always reports success once the widget values are copied into the options object.
     */
    public boolean save() {
        update();
        return true;
    }
    /**
     * Rejects only an empty directory and does not check that the path exists. Example: "" gives
     * false and "out" gives true.
     */
    @Override
    public boolean checkValid() throws IllegalStateException {
        String dir = getDestinationDirectory();
        if(dir == null || dir.length() <= 0) {
            return false;
        }
        else {
            return true;
        }
    }
}
