// Stand-in for the designer's class TextComparisonPanel: edits the options of a text
// comparison: masks (regular expressions, one a line), ignore case, ignore white space.
package com.tplus.transform.design.ui.diff;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.util.diff.DiffOptions;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class TextComparisonPanel extends BannerDialogPanel {
  private final JTextArea masksArea = new JTextArea(6, 30);
  private final JCheckBox ignoreCase = new JCheckBox("Ignore case");
  private final JCheckBox ignoreWhiteSpace = new JCheckBox("Ignore white space");
  private DiffOptions diffOptions;

  public TextComparisonPanel() {
    setBanner(null, "Text Comparison", "Masks hide the parts of both texts that they match.");
    setDisplayName("Text Comparison");
  }

  /** Lays out the fields. */
  public void prepareTextPanel() {
    setLayout(new MigLayout("fill", "[grow]", "[][grow][][]"));
    add(new JLabel("Masks (regular expressions, one a line)"), "wrap");
    add(new JScrollPane(masksArea), "grow, wrap");
    add(ignoreCase, "wrap");
    add(ignoreWhiteSpace, "wrap");
  }

  /** Starts editing the masks. */
  public void onEdit() {
    masksArea.requestFocusInWindow();
  }

  /** The options to edit; update() writes the fields back into them. */
  public void setDiffOptions(DiffOptions diffOptions) {
    this.diffOptions = diffOptions;
    masksArea.setText(String.join("\n", diffOptions.getMasks()));
    ignoreCase.setSelected(diffOptions.isIgnoreCase());
    ignoreWhiteSpace.setSelected(diffOptions.isIgnoreWhiteSpace());
  }

  public void update() {
    diffOptions.getMasks().clear();
    for (String mask : masksArea.getText().split("\n")) {
      if (mask.trim().length() > 0) {
        diffOptions.getMasks().add(mask);
      }
    }
    diffOptions.setIgnoreCase(ignoreCase.isSelected());
    diffOptions.setIgnoreWhiteSpace(ignoreWhiteSpace.isSelected());
  }

  public boolean save() {
    update();
    return true;
  }

  public boolean checkValid() throws IllegalStateException {
    return true;
  }
}
