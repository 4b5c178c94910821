/*
 * Dialog panel that edits a POMInfo's group id, artifact id, version and packaging. The
 * constructor copies the current values into the fields, and save writes the edited values back
 * into the same POMInfo object. Packaging is chosen in an editable combo box that lists jar, war,
 * zip and pom.
 */
package com.cyrilin.designer.mavenaddin;

import com.tplus.transform.swing.DialogPanel;
import com.tplus.transform.swing.JComboBoxExt;
import com.tplus.transform.util.POMInfo;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class POMInfoPanel extends DialogPanel {
	POMInfo pomInfo;

	JTextField groupId = new JTextField(30);
	JTextField artifactId = new JTextField(30);
	JTextField version = new JTextField(30);
	JComboBoxExt packaging = new JComboBoxExt();

	public POMInfoPanel(POMInfo pomInfo) {
		this.pomInfo = pomInfo;
		groupId.setText(pomInfo.getGroupId());
		artifactId.setText(pomInfo.getArtifactId());
		version.setText(pomInfo.getVersion());
		packaging.setModel(new DefaultComboBoxModel(new Object[] {
		"jar", "war", "zip", "pom"}));
		// Being editable lets a packaging value other than the four listed be entered.
		packaging.setEditable(true);
		// Without a packaging of its own, the POM gets the first entry, "jar".
		if (pomInfo.getPackaging() != null)
			packaging.setSelectedItem(pomInfo.getPackaging());

		setLayout(new MigLayout());
		add(new JLabel("Group Id"));
		add(groupId, "wrap");
		add(new JLabel("Artifact Id"));
		add(artifactId, "wrap");
		add(new JLabel("Version"));
		add(version, "wrap");
		add(new JLabel("Packaging"));
		add(packaging, "wrap");
	}
	
	/**
	 * No field is checked here or in checkValid, so blank fields are stored as empty strings.
	 */
	public boolean save() {
		pomInfo.setGroupId(groupId.getText());
		pomInfo.setArtifactId(artifactId.getText());
		pomInfo.setVersion(version.getText());
		pomInfo.setPackaging(packaging.getSelectedText());
		return true;
	}

	public boolean checkValid() throws IllegalStateException {
		return true;
	}

}
