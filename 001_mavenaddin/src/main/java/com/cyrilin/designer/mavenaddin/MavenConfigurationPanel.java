/*
 * Swing settings panel that edits a MavenConfiguration: a Maven home path with a directory browse
 * button, and one remote repository URL and id. init copies the configuration into the fields, and
 * save writes the fields back into the same object. save uses the config field that init sets, so
 * init must run first.
 */
package com.cyrilin.designer.mavenaddin;

import com.tplus.transform.swing.BannerDialogPanel;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.config.ConfigurationPanel;
import com.tplus.transform.swing.config.InfoProvider;
import com.tplus.transform.util.Configuration;
import com.tplus.transform.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MavenConfigurationPanel extends BannerDialogPanel implements ConfigurationPanel, InfoProvider {
	MavenConfiguration config;

	JTextField mavenHomeTextField = new JTextField(30);
	JButton mavenHomeBrowse = new JButton("...");
	JTextField urlField = new JTextField(30);
	JTextField repositoryIdField = new JTextField(30);

	public MavenConfigurationPanel() {
		setBanner(null, "Maven Configuration",
				"Specify the location where Maven is installed.\n"
						+ "Also specify the URL of the remote repository if you plan to use one.");
		setHelpId("Maven Configuration");
		setLayout(new MigLayout());
		add(new JLabel("Maven Home"));
		add(mavenHomeTextField);
		add(mavenHomeBrowse, "wrap");

		addSeparator(this, "Remote Repository");

		add(new JLabel("Remote Repository URL"));
		add(urlField, "wrap");
		add(new JLabel("Repository Id"));
		add(repositoryIdField, "wrap");

		// The chooser opens at the path already typed, and a cancelled dialog returns null, which
		// leaves the field as it was.
		mavenHomeBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String path = getFilePath(mavenHomeTextField.getText());
				if (path != null)
					mavenHomeTextField.setText(path);

			}
		});

	}

	public void init(Configuration mc) {
		this.config = (MavenConfiguration) mc;
		mavenHomeTextField.setText(config.getMavenHome());
		List rrs = config.getRemoteRepositories();
		// Only the first repository is shown. With an empty list, the url and id fields keep
		// whatever text they already held.
		if (rrs.size() > 0) {
			MavenConfiguration.RemoteRepository rr = (MavenConfiguration.RemoteRepository) rrs.get(0);
			urlField.setText(rr.getUrl());
			repositoryIdField.setText(rr.getRepositoryId());
		}
	}

	public void stopEditing() {

	}

	public boolean save() {
		// An empty field is stored as an empty string, not as null.
		config.setMavenHome(mavenHomeTextField.getText());
		String url = urlField.getText();
		// The whole list is cleared first, so any repositories beyond the first one loaded from
		// the configuration are dropped on save. A blank URL leaves the list empty, even if an id
		// was typed.
		config.clearRepositories();
		if (StringUtils.isNotEmpty(url)) {
			config.addRepository(new MavenConfiguration.RemoteRepository(url, repositoryIdField.getText()));
		}
		return true;
	}

	public boolean checkValid() throws IllegalStateException {
		return true;
	}

	/**
	 * Opens a single-selection, directories-only chooser, starting in initialPath when it is
	 * non-empty. Returns the chosen directory's absolute path, or null when the dialog is not
	 * approved.
	 */
	String getFilePath(String initialPath) {
		String title = "Select Maven Home";
		String[] extensions = {};
		FileSelector fileChooser = FileSelector.getFileSelector(JFileChooser.OPEN_DIALOG, title, extensions, "");
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if (StringUtils.isNotEmpty(initialPath)) {
			fileChooser.setCurrentDirectory(new File(initialPath));
		}
		fileChooser.setMultiSelectionEnabled(false);
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			return file.getAbsolutePath();
		}
		return null;
	}

	public Icon getIcon() {
		return ImageUtils.getImage("/images/maven.gif", this);
	}

}
