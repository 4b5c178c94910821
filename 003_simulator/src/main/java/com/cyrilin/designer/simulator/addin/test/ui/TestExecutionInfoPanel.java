/*
 * Edits the execution settings of one test item in a master-detail editor: the target entity, the
 * list of operations, and an ordered list of typed parameters. setValue or setTestItem loads an
 * item into the two combos and into a cloned parameter list shown in a two-column table. Toolbar
 * actions and cell edits change that working list, and update, run from save or getValue, writes
 * entity, operations text and list back to the item. checkValid passes only when every
 * comma-separated operation passes validateOperations. Rows of type "file" edit their value with a
 * browse field that resolves paths against the test suite file's folder.
 */
package com.cyrilin.designer.simulator.addin.test.ui;

import com.tplus.transform.swing.ActionToolBar;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.JComboBoxExt;
import com.tplus.transform.swing.MasterDetailPanel;
import com.tplus.transform.swing.table.AbstractDisplayListModel;
import com.tplus.transform.swing.table.AbstractDisplayListPanel;
import com.tplus.transform.swing.table.BaseTable;
import com.tplus.transform.swing.table.CustomCellEditor;
import com.tplus.transform.swing.table.DisplayListTable;
import com.tplus.transform.swing.text.JBrowseFileTextField;
import com.tplus.transform.util.ListUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.test.AbstractTestItem;
import com.tplus.transform.util.test.Parameter;
import com.tplus.transform.util.test.TestExecutableItem;
import com.cyrilin.designer.simulator.SimulatorFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class TestExecutionInfoPanel extends MasterDetailPanel.DetailPanel {
	/**
	 * Created by the simulator frame's createEntityCombo in the constructor rather than here.
	 */
	JComboBoxExt entityField;
	JComboBoxExt operationsField = new JComboBoxExt();
	/**
	 * Working copy of the item's parameters; the table, the toolbar actions and update all share
	 * this one list, which setTestItem replaces on each load.
	 */
	List<Parameter> parameters = new ArrayList<>();
	/**
	 * Null when no item is loaded, in which case update writes nothing.
	 */
	private TestExecutableItem testItem;
	/**
	 * One browse field shared by every file-type value cell; setTestItem sets its relative base to
	 * the suite file's folder.
	 */
	JBrowseFileTextField browseTextField = new JBrowseFileTextField();

	public TestExecutionInfoPanel(SimulatorFrame simulatorFrame) {
		setBanner(null, "Test Execution Options",
			"Specify execution options for this test item. Specify the target entity and the operation to invoke, and the parameters to the target. If specified for group or test suite, these options are inherited by test cases under it.");
		this.setHelpId("Test Execution Pane");

		entityField = simulatorFrame.createEntityCombo();
		initOperations(operationsField);

		this.setLayout(new MigLayout("fill"));
		this.add(new JLabel("Target"));
		this.add(entityField, "wrap, growx");
		this.add(new JLabel("Operations"));
		this.add(operationsField, "wrap, growx");

		// Setting both maximum and minimum to 350 keeps both combos at one fixed width even under
		// growx.
		entityField.setMaximumWidth(350);
		operationsField.setMaximumWidth(350);
		entityField.setMinimumWidth(350);
		operationsField.setMinimumWidth(350);

		this.add(new JLabel("Parameters"), "wrap 0");
		this.add(toolBar, "span 2, wrap 0, growx");
		this.add(paramsTable, "span 2, wrap, grow");

		paramsTable.setPreferredSize(new Dimension(450, 200));

		ActionToolBar.initToolbarUI(toolBar);
		toolBar.initTableToolBarBorder();

		final String ADD_PARAM = "Add";
		toolBar.addToolBarAction(new ExtendedAction(ADD_PARAM, "/images/additem.gif") {
			public void actionPerformed(ActionEvent e) {
				// Commits any open cell edit into its Parameter before the list changes, so typed
				// text is not lost or written to a shifted row.
				stopEditing();
				Parameter parameter = new Parameter("New", null);
				// Appends at the end of the working list; refreshParamUI then rebinds the table so
				// the new row appears.
				parameters.add(parameter);
				refreshParamUI();
			}
		});

		final String REMOVE_PARAM = "Delete";
		toolBar.addToolBarAction(new ExtendedAction(REMOVE_PARAM, "/images/removeitem.gif") {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				// List.remove(Object) drops the first element equal to the selected one.
				parameters.remove(paramsTable.getSelectedElement());
				refreshParamUI();
			}
		});
		final String MOVE_UP = "Up";
		toolBar.addToolBarAction(new ExtendedAction(MOVE_UP, "/images/upitem.gif") {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				// Reorders the list itself by the selected row indices; the table shows the new
				// order only after refreshParamUI.
				ListUtil.moveRowsUp(parameters, paramsTable.getDisplayListTable().getSelectedRows());
				refreshParamUI();
			}
		});

		final String MOVE_DOWN = "Down";
		toolBar.addToolBarAction(new ExtendedAction(MOVE_DOWN, "/images/downitem.gif") {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				ListUtil.moveRowsDown(parameters, paramsTable.getDisplayListTable().getSelectedRows());
				refreshParamUI();
			}
		});

		setDisplayName("Execution");

		// Overrides the 350 minimum set above, so the operations combo may shrink to 300 while the
		// entity combo stays at 350.
		operationsField.setMinimumWidth(300);
	}

	/**
	 * Commits the active cell edit.
	 */
	private void stopEditing() {
		paramsTable.getDisplayListTable().stopEditing();
	}

	/**
	 * Offers three preset operation chains; since the combo is editable, any typed comma-separated
	 * list is also accepted and is then screened by checkValid.
	 */
	static void initOperations(JComboBoxExt operationsField) {
		operationsField.setModel(new DefaultComboBoxModel<String>(
			new String[] { "parse", "parse, validate", "parse, validate, write" }));
		operationsField.setEditable(true);
	}

	void setTestItem(TestExecutableItem testItem) {
		this.testItem = testItem;
		if (testItem != null) {

			// Cloning keeps table edits off the item until update stores this copy.
			this.parameters = AbstractTestItem.cloneList(testItem.getParameters());

			entityField.setSelectedItem(testItem.getTestEntity());

			List<String> operations = testItem.getOperations();
			// Shows the operation list as one comma-separated string, which the editable combo
			// matches to a preset or shows as typed text.
			operationsField.setSelectedItem(ListUtil.toCSV(operations));

			paramsTable.setDisplayList(this.parameters, null);

			// Needs the item to belong to a suite with a file name; for a suite file
			// tests/a/suite.xml, relative file parameters resolve against tests/a.
			browseTextField.setRelativeToPath(new File(testItem.getTestSuite().getFileName()).getParent());
		} else {
			// With no item, the table binds a fresh empty list and both combos clear.
			this.parameters = new ArrayList<Parameter>();
			entityField.setSelectedItem(null);
			operationsField.setSelectedItem(null);
			paramsTable.setDisplayList(this.parameters, null);
		}
	}

	void update() {
		if (testItem != null) {
			testItem.setTestEntity(entityField.getSelectedText());
			testItem.setParameters(parameters);
			// Passes the raw combo text; splitting it into operations is left to the item.
			testItem.setOperations(operationsField.getSelectedText());
		}
	}

	public boolean save() {
		update();
		return true;
	}

	/**
	 * Only the operations are checked; the entity and the parameters are not.
	 */
	public boolean checkValid() throws IllegalStateException {
		if (!validateOperations(operationsField.getSelectedText())) {
			return false;
		}
		return true;
	}

	static boolean validateOperations(String operationStr) {
		return validateOperations(AbstractTestItem.toList(operationStr));
	}

	/**
	 * Each entry must be in knownOperations or start with "validate" or "process". For example,
	 * "parse, validateXml" and "parse, process:Enrich" pass and "parse, transform" fails. An
	 * empty list passes.
	 */
	static boolean validateOperations(List operations) {
		for (int i = 0; i < operations.size(); i++) {
			String operation = (String) operations.get(i);
			if (!knownOperations.contains(operation)) {
				if (!operation.startsWith("validate")) {
					if (!operation.startsWith("process")) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Rebinds the table to the current list and then signals a change, because the toolbar actions
	 * mutate the list in place.
	 */
	private void refreshParamUI() {
		paramsTable.setDisplayList(parameters, null);
		paramsTable.displayListChanged();
	}

	ActionToolBar toolBar = new ActionToolBar();

	AbstractDisplayListPanel paramsTable = new AbstractDisplayListPanel() {
		// Does nothing; column setup is done in the instance initializer below.
		@Override
		protected void initTable() {
		}

		{
			// Instance initializers run after the superclass constructor, so the table and its
			// column model already exist here.
			BaseTable displayListTable = getDisplayListTable();
			displayListTable.initCopyMenu();
			TableColumn column = displayListTable.getColumnModel().getColumn(0);
			// Column 0 is Type: one of these five formats is picked from a combo, and picking
			// "file" switches that row's Value cell to the browse editor.
			String[] items = new String[] { "string", "file", "binary", "null", "inherit" };
			JComboBox combo = new JComboBoxExt(items);
			column.setCellEditor(new DefaultCellEditor(combo));
		}

		@Override
		protected DisplayListTable createTable() {
			return new DisplayListTable() {

				public TableCellEditor getCellEditor(int row, int column) {
					// Chosen per cell at edit time from the row's current format, so a row just
					// changed to "file" gets the browse editor on its next edit.
					if (column == 1) {
						Parameter parameter = (Parameter) paramsTable.getTableRowElement(row);
						if ("file".equals(parameter.getFormat())) {
							// The shared field picks files, not folders, for parameter values.
							browseTextField.setDirectory(false);
							return new CustomCellEditor(browseTextField, new BrowseFieldDelegate());
						}
					}
					return super.getCellEditor(row, column);
				}

			};
		}

		// Moves the cell value into the browse field as a String and returns the field's text as
		// the committed value.
		class BrowseFieldDelegate extends CustomCellEditor.EditorDelegate {
			public void setValue(Object value) {
				CustomCellEditor cellEditor = this.getDefaultCellEditor();
				JBrowseFileTextField component = (JBrowseFileTextField) cellEditor.getComponent();
				component.setText((String) value);
			}

			public Object getCellEditorValue() {
				CustomCellEditor cellEditor = this.getDefaultCellEditor();
				JBrowseFileTextField component = (JBrowseFileTextField) cellEditor.getComponent();
				return component.getText();
			}
		}

		@Override
		protected AbstractDisplayListModel createModel() {
			return new AbstractDisplayListModel() {
				String[] columns = new String[] { "Type", "Value" };

				@Override
				protected int getDefaultColumn() {
					return 0;
				}

				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return true;
				}

				public String getColumnName(int column) {
					return columns[column];
				}

				public Object getValueAt(Object toDisplay, int columnIndex) {
					Parameter parameter = (Parameter) toDisplay;
					if (columnIndex == 0) {
						String type = parameter.getFormat();
						// An empty or null format is shown as "string", but the stored format
						// stays empty until the user picks a type.
						if (StringUtils.isEmpty(type))
							type = "string";
						return type;
					}
					if (columnIndex == 1) {
						return parameter.getValue();
					}
					return "";
				}

				public void setValueAt(Object toDisplay, Object value, int columnIndex) {
					Parameter parameter = (Parameter) toDisplay;
					// Writes back by column, with both values cast to String: 0 sets the format
					// and 1 the value; any other column is ignored.
					if (columnIndex == 0)
						parameter.setFormat((String) value);
					if (columnIndex == 1)
						parameter.setValue((String) value);
				}

				public int getColumnCount() {
					return 2;
				}
			};
		}
	};
	/**
	 * Exact, case-sensitive names that validateOperations accepts in addition to the "validate"
	 * and "process" prefixes.
	 */
	static Set knownOperations = new TreeSet(
		Arrays.asList(new String[] { "parse", "validate", "write", "process", "persist", "process" }));

	public void setValue(Object value) {
		setTestItem((TestExecutableItem) value);
	}

	/**
	 * Flushes the fields into the item first, so the returned item holds the current edits; null
	 * when no item is loaded.
	 */
	public Object getValue() {
		update();
		return testItem;
	}

}
