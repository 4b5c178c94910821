package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.JDialogBase;
import com.tplus.transform.swing.JTextLabel;
import com.tplus.transform.swing.TableLayout;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * AboutSimulator Description: This is the dialog box with copyright and
 * version string of Simulator.
 */
public class AboutSimulator extends JDialogBase {

	JPanel panel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextLabel textLabel = new JTextLabel(5, 25);
	JLabel jLabel3 = new JLabel();

	static String warningString = "Warning : This computer program is protected by copyright and international treaties. Unauthorised reproduction or distribution of this program,"
			+ "or any portion of it, may result in severe civil and criminal penalties,"
			+ "and will be prosecuted to the maximum extent possible under the law.";
	static String copyRightString = "Copyright (c) 2001-2006 Example Corp. All rights reserved.";

	private static String versionString = "4.0";
	static ResourceBundle rsrc;

	static {
		try {
			// The keys are read one after another, so a missing key stops the remaining reads:
			// values read before it are kept and later ones keep their defaults.
			rsrc = ResourceBundle.getBundle("messages.designer");
			warningString = rsrc.getString("designer.warning");
			copyRightString = rsrc.getString("designer.copyright");
			versionString = rsrc.getString("designer.version");
		}
		catch (MissingResourceException mre) {
			// Ignore
		}
	}

	/**
	 * AboutSimulator
	 *
	 * @param frame
	 *            Frame
	 * @param title
	 *            String
	 * @param modal
	 *            boolean
	 */
	public AboutSimulator(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		// Build errors are printed rather than thrown, so construction still returns a dialog.
		try {
			jbInit();
			pack();
			setLocationRelativeTo(getParent());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * AboutSimulator
	 */
	public AboutSimulator() {
		this(null, "", false);
	}

	/**
	 * Overwrites the defaults jbInit set, so it is meant to be called after construction; the
	 * version keeps the "Version : " prefix.
	 */
	public void setVersion(String name, String version) {
		jLabel1.setText("Version : " + version);
		jLabel2.setText(name);
	}

	void jbInit() throws Exception {
		jLabel1.setText("Version : " + versionString);
		jLabel2.setText("Simulator");
		textLabel.setText(warningString);
		panel1.setEnabled(false);
		jLabel3.setText(copyRightString);
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		// Components go only in column 1 at rows 1, 3, 5 and 7, the -2.0 slots, while the other
		// numbers act as margins and gaps between them.
		double[][] tableLayoutInfo = {
				{12.0, -2.0, 10.0, -2.0, 12.0},
				{12.0, -2.0, 10.0, -2.0, 10.0, -2.0, 10.0, -2.0, 10.0, 12.0}};

		TableLayout tableLayout = new TableLayout(tableLayoutInfo);
		panel1.setLayout(tableLayout);
		getContentPane().add(panel1);
		panel1.add(textLabel, "1,5");
		panel1.add(jLabel3, "1,7");
		panel1.add(jLabel2, "1,1");
		panel1.add(jLabel1, "1,3");
	}
}
