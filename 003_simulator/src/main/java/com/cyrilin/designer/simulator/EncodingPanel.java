/*
 * Dialog body for choosing how a file is read: as text in a chosen encoding, as binary, or by
 * auto-detection. Three radio buttons in one group select the mode, and the encoding combo is
 * enabled only while the text radio is selected. save validates the encoding before the dialog
 * accepts, and callers then read the choice through getEncoding, isBinary and isAuto.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.AutoCompleteCombo;
import com.tplus.transform.swing.DialogPanel;
import com.tplus.transform.swing.JComboBoxExt;
import com.tplus.transform.swing.text.EncodingListPanel;
import com.tplus.transform.swing.text.EncodingManager;
import com.tplus.transform.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/** Panel to choose the encoding or binary mode.
 */
public class EncodingPanel extends DialogPanel
{

	JComboBoxExt encodingCombo = new JComboBoxExt();
	JRadioButton textModeRadio = new JRadioButton("Text - encoding");
	JRadioButton binaryModeRadio = new JRadioButton("Binary");
	JRadioButton autoModeRadio = new JRadioButton("Auto Detect");

	/**
	 * Values for the constructor's mode argument; any other value selects no radio and leaves the
	 * combo disabled.
	 */
	public final static int AUTO = 0, TEXT = 1, BINARY = 2;

	public EncodingPanel(String currentEncoding, int mode)
	{
		setLayout(new BorderLayout());
		ButtonGroup messageButtonGroup = new ButtonGroup();

		messageButtonGroup.add(autoModeRadio);
		messageButtonGroup.add(textModeRadio);
		messageButtonGroup.add(binaryModeRadio);

		EncodingListPanel.initEncodingCombo(encodingCombo);

		encodingCombo.setSelectedItem(currentEncoding);
		// The auto-complete wrapper is built over the combo and is not stored.
		new AutoCompleteCombo(encodingCombo, false);

		JPanel optionsPanel = new JPanel();

		optionsPanel.setLayout(new MigLayout("fill, ins 0"));
		optionsPanel.add(textModeRadio, "gap 0 pref");
		optionsPanel.add(encodingCombo, "growx, wrap");
		optionsPanel.add(binaryModeRadio, "wrap");
		optionsPanel.add(autoModeRadio, "wrap");
		add(optionsPanel, BorderLayout.WEST);
		optionsPanel.setBorder(new TitledBorder("File Mode"));

		setBorder(new EmptyBorder(0, 100, 0, 10));

		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enableDisableCombo();
			}
		};

		textModeRadio.addActionListener(listener);
		autoModeRadio.addActionListener(listener);
		binaryModeRadio.addActionListener(listener);

		textModeRadio.setSelected(mode == TEXT);
		binaryModeRadio.setSelected(mode == BINARY);
		autoModeRadio.setSelected(mode == AUTO);

		// Run once so the combo's initial enabled state matches the preselected radio.
		enableDisableCombo();
	}

	private void enableDisableCombo()
	{
		encodingCombo.setEnabled(textModeRadio.isSelected());
	}

	String getEncoding()
	{
		String encoding = (String) encodingCombo.getSelectedItem();

		encoding = StringUtils.fixEmpty(encoding);
		// The combo value is passed through StringUtils.fixEmpty and then
		// EncodingManager.getCanonicalEncoding, and the result is what save checks.
		encoding = EncodingManager.getCanonicalEncoding(encoding);
		return encoding;
	}

	boolean isBinary()
	{
		return binaryModeRadio.isSelected();
	}

	boolean isAuto()
	{
		return autoModeRadio.isSelected();
	}

	public boolean save()
	{
		// Only binary mode skips the check; auto mode still needs an existing encoding in the
		// combo, even though the combo is disabled then.
		if (!isBinary() && !EncodingManager.encodingExists(getEncoding()))
		{
			JOptionPane.showMessageDialog(this, "The selected encoding does not exist in this environment. Please select an encoding from the list.",
					"Encoding Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public boolean checkValid() throws IllegalStateException
	{
		return true;
	}

	public void setHideAuto(boolean hide)
	{
		// Hides the Auto Detect radio without deselecting it, so isAuto still reports whether it
		// was selected.
		autoModeRadio.setVisible(!hide);
	}
}
