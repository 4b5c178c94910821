/*
 * Dialog panel that edits a GenerateTestDataSetOptions: a directory field with a chooser button, a
 * test data count field and a seed field. The constructor builds the layout, wires the button and,
 * when options are given, copies them into the fields. save copies the fields back, creating a new
 * options object if none was given. getUpdatedGenerateTestDataSetOptions returns that object, so
 * for a panel built with null, save must run before the getter returns anything.
 */
package com.cyrilin.designer.simulator.addin;

import com.tplus.transform.swing.DialogPanel;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.swing.JIntegerTextField;
import com.tplus.transform.swing.TableLayout;
import com.tplus.transform.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GenerateTestDataSetPanel extends DialogPanel {

    /**
     * Null until save runs when the panel was built without options.
     */
    GenerateTestDataSetOptions generateTestDataSetOptions;

    JLabel directoryNameLabel = new JLabel("Generate In Directory");
    JTextField directoryNameTextField = new JTextField(15);
    JButton fileChooserButton = new JButton("...");

    JLabel testDataCountLabel = new JLabel("Test Data Count");
    JIntegerTextField testDataCountTextField = new JIntegerTextField(1, Integer.MAX_VALUE, 50);

    JLabel generationSeedLabel = new JLabel("Generation Seed");
    JTextField generationSeedTextField = new JTextField();

    public GenerateTestDataSetPanel(GenerateTestDataSetOptions generateTestDataSetOptions) {
        this.generateTestDataSetOptions = generateTestDataSetOptions;
        setHelpId("Generating Test Data Set");
        init();
        if (generateTestDataSetOptions != null) {
            setValues();
        }
        this.setPreferredSize(new Dimension(400, 175));
    }

    public void init() {
        // Rows and columns alternate between fixed gaps (12 at the edges, 10 between) and content
        // cells, so content sits at indices 1, 3, 5 and 7. The -1 and -2 entries are TableLayout
        // size codes.
        double[][] tableLayoutInfo = {{12, -2, 10, -2, 10, -1, 10, -2, 12},
                {12, -2, 10, -2, 10, -2, 10, -2, 12}};
        TableLayout layout = new TableLayout(tableLayoutInfo);
        setLayout(layout);

        add(directoryNameLabel, "1,1");
        // Each constraint reads as first column, first row, last column, last row. So "3,1,5,1"
        // stretches the field over columns 3 to 5 of row 1 and leaves column 7 for the button.
        add(directoryNameTextField, "3,1,5,1");
        fileChooserButton.setPreferredSize(new Dimension(20, 20));
        add(fileChooserButton, "7,1");

        add(testDataCountLabel, "1,3");
        add(testDataCountTextField, "3,3,5,3");

        add(generationSeedLabel, "1,5");
        add(generationSeedTextField, "3,5,5,5");

        initHooks();
    }

    public GenerateTestDataSetOptions getUpdatedGenerateTestDataSetOptions() {
        return this.generateTestDataSetOptions;
    }

    public String getGenerateDirectoryName() {
        return directoryNameTextField.getText().trim();
    }

    public void setGenerateDirectoryName(String dirName) {
        directoryNameTextField.setText(dirName);
    }

    public int getTestDataCount() {
        // Throws NumberFormatException when the field is empty or does not hold an integer.
        return Integer.parseInt(testDataCountTextField.getText().trim());
    }

    public long getGenerationSeed() {
        return Long.parseLong(generationSeedTextField.getText().trim());
    }

    void setValues() {
        directoryNameTextField.setText(generateTestDataSetOptions.getGenerateDirectoryName());
        testDataCountTextField.setText(String.valueOf(generateTestDataSetOptions.getTestDataCount()));
        generationSeedTextField.setText(String.valueOf(generateTestDataSetOptions.getGenerationSeed()));
    }

    void initHooks() {
        fileChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                onButtonClicked();
            }
        });
    }

    void onButtonClicked() {
        String dirName;
        dirName = getFilePath();
        // A cancelled chooser returns null, so the field keeps its current text.
        if (dirName != null && !dirName.equals("")) {
            directoryNameTextField.setText(dirName);
        }
    }

    void saveValues() {
        if (generateTestDataSetOptions == null) {
            generateTestDataSetOptions = new GenerateTestDataSetOptions();
        }
        generateTestDataSetOptions.setGenerateDirectoryName(directoryNameTextField.getText().trim());
        // The count is parsed without a catch, so a non-numeric count makes save throw before the
        // seed is read. The directory has already been stored by that point.
        generateTestDataSetOptions.setTestDataCount(Integer.parseInt(testDataCountTextField.getText().trim()));
        String seedText = generationSeedTextField.getText();
        // An empty seed field leaves the stored seed unchanged, which is 0 for a new options
        // object.
        if (StringUtils.isNotEmpty(seedText)) {
            try {
                generateTestDataSetOptions.setGenerationSeed(Long.parseLong(seedText.trim()));
            } catch (NumberFormatException e) {
                // an invalid seed keeps the previous value
            }
        }
    }

    String getFilePath() {
        String currentGenDir = directoryNameTextField.getText();
        if (currentGenDir == null || currentGenDir.trim().equals("")) {
            currentGenDir = getGenerateDirectoryName();
        }

        FileSelector chooser = FileSelector.getFileSelector();
        // The chooser opens at whatever the directory field holds and accepts directories only.
        // Approval returns the selected file's absolute path.
        chooser.setCurrentDirectory(currentGenDir);
        chooser.setHelpId("Generating Test Data Set");

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getAbsolutePath();
        } else {
            return null;
        }
    }


    public boolean save() {
        saveValues();
        return true;
    }

    /**
     * Nothing is validated here, so bad numbers show up only when save parses them.
     */
    public boolean checkValid() throws IllegalStateException {
        return true;
    }

}
