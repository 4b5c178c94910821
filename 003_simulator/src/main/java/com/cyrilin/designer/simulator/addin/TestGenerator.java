/*
 * Drives the simulator's data generation actions for the input format selected in the simulator
 * frame: a set of numbered data files, one test case shown in the text area as raw data or XML,
 * and editing a generation spec stored on the element. Each generation path first gets an element
 * and generator from selectDataGenerator, which can fall back to a deployed message the user
 * picks. It then attaches the frame's message listener and calls initializeSpec, which validates
 * the spec and hands it to the generator before initialization. The output directory chosen for
 * data sets is kept in generateDirName between calls.
 */
package com.cyrilin.designer.simulator.addin;

import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.IServiceElement;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.design.MessageFormat;
import com.tplus.transform.design.ServiceElement;
import com.tplus.transform.design.TopLevelEntityExt;
import com.tplus.transform.design.datagen.DataGenException;
import com.tplus.transform.design.datagen.DataGenManager;
import com.tplus.transform.design.datagen.DataGenSpec;
import com.tplus.transform.design.datagen.DataGenSpecManager;
import com.tplus.transform.design.datagen.DesignElementDataGen;
import com.tplus.transform.design.datagen.FieldsFormatDataGenSpec;
import com.tplus.transform.design.datagen.NormalizedFormatDataGenSpec;
import com.tplus.transform.design.datagen.serial.xml.FieldsFormatDataGenSpecXML;
import com.tplus.transform.design.datagen.serial.xml.NormalizedFormatDataGenSpecXML;
import com.tplus.transform.design.datagen.ui.DataGenSpecDialog;
import com.tplus.transform.design.datagen.ui.DataGenSpecUI;
import com.tplus.transform.design.serial.SerialException;
import com.tplus.transform.design.ui.ComposerUtils;
import com.tplus.transform.design.ui.DesignElementUIManager;
import com.tplus.transform.design.ui.DesignerUI;
import com.tplus.transform.lang.ClassUtil;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.util.MessageListener;
import com.tplus.transform.util.io.FileUtil;
import com.cyrilin.designer.simulator.DeployedApplication;
import com.cyrilin.designer.simulator.DeployedEntities;
import com.cyrilin.designer.simulator.Simulator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class TestGenerator {
	SimulatorFrameWithDesigner simulatorFrame;
	SimulatorAddin addin;
	/**
	 * Output directory remembered between onGenerateTestDataSet calls; null until the first call,
	 * which seeds it from the frame's cart directory.
	 */
	String generateDirName = null;

	TestGenerator(SimulatorFrameWithDesigner simulatorFrame, SimulatorAddin addin) {
		this.simulatorFrame = simulatorFrame;
		this.addin = addin;
	}

	/**
	 * Returns without generating anything when there is no deployed element or no data
	 * generation manager, the user
	 * cancels the message choice, the spec fails validation or the user declines to create the
	 * directory.
	 */
	public void onGenerateTestDataSet() throws DataGenException {
		String inputFormatName = simulatorFrame.getSelectedInputFormatName();
		IDesignElement elm = addin.getDeployedElement(inputFormatName);
		if (elm == null) {
			return;
		}
		DataGenManager dataGenManager = addin.getDataGenManager();
		if (dataGenManager == null) {
			return;
		}

		Object[] objects = selectDataGenerator(elm, dataGenManager);
		if (objects == null) {
			return;
		}

		// The element may differ from the one looked up above when selectDataGenerator fell back
		// to a message the user picked, so generation uses this one from here on.
		elm = (IDesignElement) objects[0];
		DesignElementDataGen dataGen = (DesignElementDataGen) objects[1];

		MessageListener messageWriter = simulatorFrame.getMessageListener();
		dataGen.setMessageListener(messageWriter);

		// Validation and generator initialization happen before the options dialog opens, so an
		// invalid spec returns without ever showing the dialog.
		boolean valid = initializeSpec(elm, dataGen);
		if (!valid) {
			return;
		}

		boolean ok = false;

		GenerateTestDataSetPanel generateTestDataSetDialog = new GenerateTestDataSetPanel(null);
		if (generateDirName == null) {
			generateDirName = simulatorFrame.getCartDirName();
		}
		generateTestDataSetDialog.setGenerateDirectoryName(generateDirName);
		generateTestDataSetDialog.setVisible(true);

		ok = generateTestDataSetDialog.showDialog(simulatorFrame, "Generate Test Data Set");
		if (ok) {
			GenerateTestDataSetOptions options = generateTestDataSetDialog.getUpdatedGenerateTestDataSetOptions();
			generateDirName = options.getGenerateDirectoryName();
			File dataGenDir = new File(generateDirName);
			if (!dataGenDir.exists()) {
				int response = JOptionPane.showConfirmDialog(simulatorFrame,
						"The specified directory does not exist. Would you like to create it?", 
						"Directory Does Not Exist", 
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Closing the confirmation window counts as No; only an explicit Yes goes on to
				// create the directory before any file is written.
				if (response == JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION) {
					return;
				}
				FileUtil.mkdirs(dataGenDir);
			}
			long seed = options.getGenerationSeed();
			// A seed of 0 means no seed was given, so the randomseed property is left unset; any
			// other value, e.g. 42, is set as a Long before generateTestDataFiles initializes the
			// generator again.
			if (seed != 0) {
				dataGen.setProperty("randomseed", new Long(seed));
			}

			generateTestDataFiles(dataGenDir, options.getTestDataCount(),
					inputFormatName, elm, dataGen);
		}
	}

	/**
	 * Each file's data is generated into memory and then handed to the frame to write, under a
	 * name built from the format name and a zero-based index: format Trade with count 3 gives
	 * Trade0.dat, Trade1.dat and Trade2.dat.
	 */
	private void generateTestDataFiles(File dataGenDir, int fileCount, String inputFormatName, IDesignElement elm, DesignElementDataGen dataGen) {
		simulatorFrame.setStatusText("Generating test data files...");
		simulatorFrame.setErrorText("");
		Date startTime = new Date();

		try {
			// Initialized again here, after the caller may have set the randomseed property, and
			// once before the loop rather than once per file.
			dataGen.initialize();
			for (int i = 0; i < fileCount; ++i) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				dataGen.generateData(elm, bos);
				File dataFile = new File(dataGenDir, inputFormatName + i + ".dat");
				simulatorFrame.writeDataToFile(bos.toByteArray(), dataFile);
			}
		} catch (Exception ex) {
			// The first failure ends the loop; files already written stay in place, and the status
			// and timing lines below are still set.
			DetailMessagePane.showDetailErrorMessage(simulatorFrame,
					"Error Generating data",
					"Data Generation Error", ex);
		}
		Date endTime = new Date();
		simulatorFrame.setStatusText("Test data set generation completed.");
		// Elapsed milliseconds divided by 1000, so a run of 2350 ms is shown as 2.35 seconds.
		simulatorFrame.setErrorText("Total time taken for generating test data set: "
				+ (((double) (endTime.getTime() - startTime.getTime())) / 1000)
				+ " seconds");
	}

	/**
	 * Looks up the spec for the selected element, lets the user edit it in the spec dialog, then
	 * serializes it back onto the element. The save runs once the dialog returns, as no dialog
	 * result is checked here.
	 */
	public void onDefineDataGenSpec() {
		String inputFormatName = simulatorFrame.getSelectedInputFormatName();
		IDesignElement elm = addin.getDeployedElement(inputFormatName);
		DataGenSpec spec = DataGenSpecManager.getDataGenSpec(elm);
		if (spec == null) {
			DetailMessagePane.showDetailErrorMessage(simulatorFrame,
					"The selected element  is currently not supported for data generation specification. Only messages are supported",
					"Not supported Error");
			return;
		}
		DataGenSpecUI specUI = getDataGenSpecUI(spec);
		specUI.setDesignElement(spec);
		showDataGenSpecDialog(specUI, elm.getDisplayName());
		saveDataGenSpec(elm, spec);

	}

	private void showDataGenSpecDialog(DataGenSpecUI specUI, String displayName) {
		DataGenSpecDialog dialog = new DataGenSpecDialog(simulatorFrame,
				"Data Generation Specification - " + displayName, true, specUI);
		dialog.setLocationRelativeTo(simulatorFrame);
		dialog.setVisible(true);
	}

	/**
	 * The casts assume internal messages carry a normalized spec and message formats carry a
	 * fields spec. Other element types are not saved. Serialization errors are shown.
	 */
	private void saveDataGenSpec(IDesignElement elm, DataGenSpec spec) {
		try {
			if (spec != null) {
				if (elm instanceof InternalMessage) {
					NormalizedFormatDataGenSpec nspec = (NormalizedFormatDataGenSpec) spec;
					writeSpec(elm, nspec);
				} else if (elm instanceof MessageFormat) {
					FieldsFormatDataGenSpec fspec = (FieldsFormatDataGenSpec) spec;
					writeSpec(elm, fspec);
				}
			}
		} catch (SerialException e) {
			DetailMessagePane.showDetailErrorMessage(simulatorFrame, "Error saving data generation spec",
					"Data Generation Error", e);
		}
	}

	/**
	 * Serializes the normalized spec to an XML string and stores it as the element's
	 * DATA_GEN_SPEC_XML property.
	 */
	private void writeSpec(IDesignElement elm, NormalizedFormatDataGenSpec nspec) throws SerialException {
		NormalizedFormatDataGenSpecXML dataFormatDataGenSpecXML = new NormalizedFormatDataGenSpecXML();
		StringWriter writer = new StringWriter();

		dataFormatDataGenSpecXML.write(nspec, writer, null);
		elm.setProperty("DATA_GEN_SPEC_XML", writer.toString());
	}

	/**
	 * Same as the other overload but with the fields-format serializer, under the same
	 * DATA_GEN_SPEC_XML property.
	 */
	private void writeSpec(IDesignElement elm, FieldsFormatDataGenSpec fspec) throws SerialException {
		FieldsFormatDataGenSpecXML dataFormatDataGenSpecXML = new FieldsFormatDataGenSpecXML();
		StringWriter writer = new StringWriter();

		dataFormatDataGenSpecXML.write(fspec, writer, null);
		elm.setProperty("DATA_GEN_SPEC_XML", writer.toString());
	}

	/**
	 * A null spec counts as valid so generation can run without one; a non-null spec is valid only
	 * if validateDataPatterns throws no DataGenException, and a failure is shown to the user
	 * before false is returned.
	 */
	boolean validateSpec(DataGenSpec spec) {
		if (spec != null) {
			try {
				spec.validateDataPatterns();
				return true;
			} catch (DataGenException ex) {
				DetailMessagePane.showDetailErrorMessage(simulatorFrame,
						"Error Generating data",
						"Data Generation Error", ex);
			}
			return false;
		} else {
			return true;
		}
	}

	private DataGenSpecUI getDataGenSpecUI(DataGenSpec spec) {
		DesignerUI designer = addin.getDesigner();
		DesignElementUIManager uiManager = designer.getUIManager();
		return (DataGenSpecUI) uiManager.getDesignElementUI(spec);
	}

	public void onGenerateTestCase() {
		onGenerateTestCase(false);
	}

	public void onGenerateTestCaseAsXML() {
		onGenerateTestCase(true);
	}

	/**
	 * The xml flag picks generateDataAsXML over generateData. The single result goes to the
	 * frame's text area rather than a file, and any exception, including one from initializeSpec,
	 * is shown in an error pane instead of being thrown.
	 */
	public void onGenerateTestCase(boolean xml) {
		String inputFormatName = simulatorFrame.getSelectedInputFormatName();
		IDesignElement elm = addin.getDeployedElement(inputFormatName);
		if (elm == null) {
			return;
		}
		DataGenManager dataGenManager = addin.getDataGenManager();
		if (dataGenManager == null) {
			return;
		}

		Object[] objects = selectDataGenerator(elm, dataGenManager);
		if (objects == null) {
			return;
		}

		try {
			elm = (IDesignElement) objects[0];
			DesignElementDataGen dataGen = (DesignElementDataGen) objects[1];
			MessageListener messageWriter = simulatorFrame.getMessageListener();
			dataGen.setMessageListener(messageWriter);
			boolean valid = initializeSpec(elm, dataGen);
			if (valid) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				if (xml) {
					dataGen.generateDataAsXML(elm, bos);
				} else {
					dataGen.generateData(elm, bos);
				}
				simulatorFrame.writeDataToTextArea(bos.toByteArray());
			}

		} catch (Exception ex) {
			DetailMessagePane.showDetailErrorMessage(simulatorFrame, "Error Generating data",
					"Data Generation Error", ex);
		}
	}

	/**
	 * Order matters: the spec, even when null, is set as the DATA_GEN_SPEC property before
	 * initialize so the generator can see it, and the spec's own onInitDataGeneration runs only
	 * after the generator is initialized. Returns false, leaving the generator untouched, when
	 * validation fails.
	 */
	public boolean initializeSpec(IDesignElement elm, DesignElementDataGen dataGen) throws DataGenException {
		DataGenSpec spec = DataGenSpecManager.getDataGenSpec(elm);
		boolean valid = validateSpec(spec);
		if (!valid) {
			return false;
		}
		dataGen.setProperty("DATA_GEN_SPEC", spec);
		dataGen.initialize();
		if (spec != null) {
			spec.onInitDataGeneration();
		}
		return true;
	}

	/**
	 * Returns a two-element array of the element to generate for and its generator, or null. If
	 * the element itself has no generator, the user picks from the sorted deployed message names;
	 * the name is resolved to a service element and used only if it too has a generator. The error
	 * pane is shown for each null return except a cancelled choice.
	 */
	private Object[] selectDataGenerator(IDesignElement elm, DataGenManager dataGenManager) {
		DesignElementDataGen dataGen = dataGenManager.getDataGenerator(elm);
		if (dataGen == null) {
			String message = "No data generator for the selected element - "
					+ ClassUtil.getSimpleName(elm.getClass())
					+ ".";

			// No generator for the element itself: let the user pick one of the deployed messages instead
			TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
			if (activeEntityExt != null) {
				List messageElements = getMessages(activeEntityExt);
				if (messageElements.size() > 0) {
					String detailMessage = message + "\n" + "Select a message from the available set of messages.";
					String selected = (String) JOptionPane.showInputDialog(simulatorFrame, detailMessage,
							"Select Message", JOptionPane.QUESTION_MESSAGE, null,
							messageElements.toArray(), null);
					if (selected == null) {
						return null;
					}
					IServiceElement serviceElementByName = activeEntityExt.getServiceElementByName(selected);
					if (serviceElementByName != null) {
						ServiceElement messageElement = ComposerUtils.resolve(addin.getApplication(),
								activeEntityExt, serviceElementByName, false);
						if (messageElement != null) {
							dataGen = dataGenManager.getDataGenerator(messageElement);
							if (dataGen != null) {
								return new Object[] { messageElement, dataGen };
							}
						}
					}

				}
			}
			DetailMessagePane.showDetailErrorMessage(simulatorFrame, message,
					"Data Generation Error");
			return null;
		} else {
			return new Object[] { elm, dataGen };
		}
	}

	/**
	 * Joins the deployed external and internal message lists and sorts them case-insensitively,
	 * which requires every entry to be a String. If reading the deployment throws, the trace is
	 * printed and the list is returned as far as it got, possibly empty.
	 */
	private List getMessages(TopLevelEntityExt activeEntityExt) {
		List toRet = new ArrayList();
		Simulator simulator = simulatorFrame.getSimulator();
		try {
			DeployedApplication deployedApplication = simulator.getDeployedApplication();
			DeployedEntities deployedEntities = deployedApplication.getDeployedEntities();
			List externalMessages = deployedEntities.getExternalMessages();
			List internalMessages = deployedEntities.getInternalFormats();
			toRet.addAll(externalMessages);
			toRet.addAll(internalMessages);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(toRet, String.CASE_INSENSITIVE_ORDER);
		return toRet;
	}

}
