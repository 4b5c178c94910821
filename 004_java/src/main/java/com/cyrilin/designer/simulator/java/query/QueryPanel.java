/*
 * Swing panel for running named queries against deployed internal messages. The user picks a
 * message and one of its persistence manager's queries, fills in typed parameter values, and then
 * finds or removes the matching objects, with results shown as XML text. Selecting a message looks
 * up its business transaction through the simulator helper, stores its persistence manager and
 * lists its queries sorted. Selecting a query loads that query's parameter names and types into
 * the inner table model. prepareQuery turns the table into a Query for both Execute and Delete,
 * and onDeploy refreshes the message list after a new deployment.
 */
package com.cyrilin.designer.simulator.java.query;

import com.tplus.transform.runtime.BusinessTransaction;
import com.tplus.transform.runtime.DataObjectSection;
import com.tplus.transform.runtime.DesignerType;
import com.tplus.transform.runtime.NormalizedObject;
import com.tplus.transform.runtime.NormalizedObjectCollection;
import com.tplus.transform.runtime.PersistenceManager;
import com.tplus.transform.runtime.Query;
import com.tplus.transform.runtime.QueryDef;
import com.tplus.transform.runtime.TransformException;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.JComboBoxExt;
import com.tplus.transform.swing.TableLayout;
import com.tplus.transform.swing.help.HelpManager;
import com.tplus.transform.swing.table.BaseTable;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.cyrilin.designer.simulator.JDataTextArea;
import com.cyrilin.designer.simulator.java.JavaSimulator;
import com.cyrilin.designer.simulator.java.SimulatorJavaHelper;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * A panel for executing queries
 */
public class QueryPanel extends JPanel {
	
	JLabel internalMessageLabel = new JLabel("Internal Message");
	JLabel queriesLabel         = new JLabel("Queries");
	DefaultComboBoxModel queryComboBoxModel      = new DefaultComboBoxModel();
	JComboBoxExt queryDefComboBox             = new JComboBoxExt(queryComboBoxModel);
	JComboBoxExt internalMessagesComboBox     = new JComboBoxExt();
	/**
	 * Created by populateInternalMessages each time the message list is reloaded.
	 */
	DefaultComboBoxModel internalMessagesComboBoxModel = null;
	BaseTable queryParametersTable = new BaseTable();
	JScrollPane queryParametersScrollPane = new JScrollPane(queryParametersTable);
	QueryParametersTableModel queryParametersTableModel = new QueryParametersTableModel();


	/**
	 * Persistence manager of the selected internal message, set by populateQueries; when null,
	 * Execute and Delete are disabled and prepareQuery refuses to build a query.
	 */
	PersistenceManager persistenceManager = null;

	JLabel parameterDetailsLabel = new JLabel("Parameters");
	JButton executeQueryButton   = new JButton("Execute");
	JButton deleteButton         = new JButton("Delete");
	JLabel outputLabel           = new JLabel("Output");

	JDataTextArea outputArea     = new JDataTextArea();

	int tabSize = 2;

	JavaSimulator simulator;
	SimulatorJavaHelper helper;

	protected static Log log = LogFactory.getLog(QueryPanel.class);

	public QueryPanel(JavaSimulator simulator) 
	{
		HelpManager.setHelpIdString(this, "Invoking Queries");
		this.simulator = simulator;
		// The helper must be set before init, because init loads the internal message list through
		// it.
		this.helper = simulator.getSimulatorJavaHelper();
		init();
	}

	public void init() 
	{

		// Even-indexed columns and rows are spacers and odd ones hold components; row 7 is a fixed
		// 75-pixel band for the parameter table, and the constraints 1,7,7,7 and 1,11,7,11 span
		// columns 1 to 7.
		double[][] tableLayoutInfo = { { 12, -2, 10, -2,	25, -2, 10, -1, 12 },	// Columns
		{ 12, -2, // Sp, Compnt
				10, -2, // Sp, Compnt
				10, -2, 2, 75, // Sp, Compnt, 1, Compnt
				10, -2, 2, -1, // Sp, Compnt, 1, Compnt
				12 } };
		setLayout(new TableLayout(tableLayoutInfo));

		add(internalMessageLabel, "1,1");
		// Runs before the listeners below are attached, so no combo-box handler fires during this
		// first load.
		populateInternalMessages();
		add(internalMessagesComboBox, "3,1");

		add(queriesLabel, "1,3");
		add(queryDefComboBox, "3,3");
		
		internalMessagesComboBox.setMinimumWidth(150);
		queryDefComboBox.setMinimumWidth(150);

		// The model must be installed first, because the three columns sized next come from it.
		queryParametersTable.setModel(queryParametersTableModel);
		queryParametersTable.getColumnModel().getColumn(0).setPreferredWidth(75);
		queryParametersTable.getColumnModel().getColumn(1).setPreferredWidth(75);
		queryParametersTable.getColumnModel().getColumn(2).setPreferredWidth(250);


		add(parameterDetailsLabel, "1,5");
		add(queryParametersScrollPane, "1,7,7,7");
		
		add(executeQueryButton, "5,1,c,c");
		add(deleteButton, "5,3,c,c");

		add(outputLabel,"1,9");
		outputArea.setTabSize(tabSize);
		outputArea.setEditable(false);

		Insets margin = new Insets(2, 4, 2, 4);
		outputArea.setMargin(margin);

		add(outputArea, "1,11,7,11");

		//-----------Handlers-----------
		executeQueryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) 
			{
				onExecuteQuery();
			}
		});

		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) 
			{
				onDeleteQuery();
			}
		});

		internalMessagesComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) 
			{
				onInternalMessageSelected();
			}
		});

		queryDefComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) 
			{
				onQuerySelected();
			}
		});
	}

	/**
	 * Reloads the message list, and through it the queries, after a new deployment, and clears the
	 * old output.
	 */
	public void onDeploy()
	{
		populateInternalMessages();
		outputArea.setText("");
	}

	public void populateInternalMessages() 
	{
		try {
			String[] internalMessages = helper.getInternalMessages();
			internalMessages = (String[]) sortArray(internalMessages);
			internalMessagesComboBoxModel = new DefaultComboBoxModel(internalMessages);
			internalMessagesComboBox.setModel(internalMessagesComboBoxModel);
			// Setting a new model does not fire the combo box's action event, so the query list is
			// refreshed explicitly.
			onInternalMessageSelected();
		} catch (Exception e) {
			DetailMessagePane.showDetailErrorMessage(this, "Error connecting to server", e);
		}
	}

	private Object [] sortArray(Object [] array)
	{
		// Arrays.asList is backed by the given array, so sorting the list sorts the caller's array
		// in place in natural order; toArray then returns that same array because it is large
		// enough.
		List list = Arrays.asList(array);
		Collections.sort(list);
		// Keep the runtime type of the given array so callers can cast the result back
		return list.toArray(array);
	}
	
	private void onDeleteQuery() 
	{
		Query query = prepareQuery();
		if (query != null)
		{
			try 
			{				
				// Shows the count returned by removeMessages; for example, 3 gives "3 object(s)
				// deleted". A failure replaces the output with the exception message.
				int count = persistenceManager.removeMessages(query);
				outputArea.setText("");
				if (count == 0)
					outputArea.append("No objects deleted");
				else
					outputArea.append(count + " object(s) deleted");
			}
			catch (TransformException e) 
			{
				outputArea.setText(e.getMessage());
			}
			catch (RemoteException e) 
			{
				outputArea.setText(e.getMessage());
			}
			// Scrolls the output back to the top.
			outputArea.setCaretPosition(0);
		}
	}

	private void onExecuteQuery() 
	{
		Query query = prepareQuery();
		if (query != null)
		{
			try 
			{				
				// The first object's XML replaces the text and the rest are appended, followed by
				// a count line. For example, two results give both XML strings and then "2
				// object(s) selected" on a new line. With no results, prepareQuery has already
				// cleared the output, so only "No objects selected" shows.
				NormalizedObjectCollection collection  = persistenceManager.find(query);
				// The collection is read as a DataObjectSection for its element count and its
				// elements.
				for (int i=0; i<((DataObjectSection) collection).getElementCount(); i++)
				{
					NormalizedObject no = (NormalizedObject) ((DataObjectSection) collection).getElement(i);
					if (i == 0)
						outputArea.setText(no.toXMLString());
					else
						outputArea.append(no.toXMLString());
				}
				if (((DataObjectSection) collection).getElementCount() == 0)
					outputArea.append("No objects selected");
				else
					outputArea.append("\n" + ((DataObjectSection) collection).getElementCount() + " object(s) selected");
			}
			catch (TransformException e) 
			{
				outputArea.setText(e.getMessage());
				log.error("Query Error", e);
			}
			catch (RemoteException e) 
			{
				outputArea.setText(e.getMessage());
				log.error("Query Error", e);
			}
			outputArea.setCaretPosition(0);
		}
	
	}
	
	private Query prepareQuery() 
	{
		// Commits a value still being typed in the table, so that it is in parameterValues before
		// they are read.
		stopEditing();
		if (persistenceManager == null)
		{
			DetailMessagePane.showMessageDialog(this, "The selected internal message does not have a persistence manager", "No Persistence Manager", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		Object selItem = queryDefComboBox.getSelectedItem();
		if (selItem == null)
		{
			DetailMessagePane.showMessageDialog(this, "No queries available", "Execution Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		String selectedQuery = selItem.toString();
		outputArea.setText("");
		// The Query is named after the selected query definition and gets one parameter per table
		// row.
		Query executeQuery = new Query(selectedQuery);
		
		
		String[] parameterNames = queryParametersTableModel.getParameterNames();
		String[] parameterTypes = queryParametersTableModel.getParameterTypes();
		String[] parameterValues = queryParametersTableModel.getParameterValues();

		boolean execute = true;
		// Stops at the first row that is empty or fails to parse, after showing a dialog, and
		// returns null so nothing runs. For example, an empty second parameter leaves the query
		// unrun even though the first one parsed.
		for (int i=0; i<parameterTypes.length; i++)
		{
			// Empty text is rejected before parsing, so even a string-typed parameter needs a
			// value.
			if (parameterValues[i].equals(""))
			{
				DetailMessagePane.showMessageDialog(this, "Parameter '" + parameterNames[i] + "' is empty", "Empty Parameter Value", JOptionPane.ERROR_MESSAGE);
				execute = false;
				break;
			}

			Object actualValue = getActualValue(parameterTypes[i], parameterValues[i]);
			if (actualValue == null)
			{
				execute = false;
				break;
			}
			else
				executeQuery.addParameter(parameterNames[i], actualValue);
		}
		
		if (execute)
			return executeQuery;
		else
			return null;
	}
	/**
	 * Maps the type name to a DesignerType constant and parses the text with it. An unknown type
	 * name and a parse failure both show the same dialog and return null, which prepareQuery
	 * treats as an abort.
	 */
	private Object getActualValue(String type, String value) 
	{
		try
		{
			DesignerType designerType = DesignerType.valueOf(type);
			return designerType.parse(value);
		}
		catch (Exception e)
		{
			DetailMessagePane.showMessageDialog(this, "Incorrect value '" + value + "' for type '" + type + "'", "Incorrect Value", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	private void onQuerySelected()
	{
		try
		{
			// Commits any pending edit before the table model's arrays are replaced.
			stopEditing();

			// With no queries listed, the table is emptied by setting null names, which makes
			// getRowCount return 0.
			if (queryComboBoxModel.getSize() > 0)
			{
				String selectedItem = queryDefComboBox.getSelectedItem().toString();
				QueryDef selectedQuery = persistenceManager.getQuery(selectedItem);
				// Names are set first, which resets every value to an empty string, and then the
				// types for the same rows.
				queryParametersTableModel.setParameterNames(selectedQuery.getParameters());
				queryParametersTableModel.setParameterTypes(selectedQuery.getParameterTypes());
			}
			else
			{
				queryParametersTableModel.setParameterNames(null);
				queryParametersTableModel.setParameterTypes(null);
			}

		}
		catch (Exception e)
		{
			DetailMessagePane.showDetailErrorMessage(this, "Error reading the query", e);
		}
	}

	void stopEditing()
	{
		if (queryParametersTable.isEditing())
		{
			queryParametersTable.getCellEditor().stopCellEditing();
		}
	}

	private void onInternalMessageSelected()
	{
		stopEditing();
		populateQueries();
	}

	private void populateQueries()
	{
		// Clearing the model empties the query list. Adding the first name below makes the model
		// select it, and once listeners are attached this fires queryDefComboBox's handler, which
		// loads that query's parameters.
		queryComboBoxModel.removeAllElements();

		Object item = internalMessagesComboBox.getSelectedItem();

		if (item == null) {
			return;
		}

		String internalMessageName = item.toString();
		try
		{
			BusinessTransaction bs = lookupBusinessTransaction(internalMessageName);
			// Makes later class loading on this thread through the context loader use the loader
			// of the looked-up transaction.
			Thread.currentThread().setContextClassLoader(bs.getClass().getClassLoader());
			// Assigned before the query names are added, because the query-selection handler
			// triggered by those adds reads it.
			persistenceManager = bs.getPersistenceManager();
			
			boolean hasPersistence = (persistenceManager != null);
			if (hasPersistence)
			{
				QueryDef[] queries = persistenceManager.getQueries();
				if (queries != null)
				{	
					String[] queryNames = new String[queries.length];

					for (int i=0; i<queries.length; i++)
					{	
						QueryDef querydef = queries[i];
						queryNames[i] = querydef.getName();
					}
					
					queryNames = (String [])sortArray(queryNames);

					for (int i=0; i<queryNames.length; i++)
					{
						queryComboBoxModel.addElement(queryNames[i]);
					}
				}
			}
		
			// Both buttons follow whether the message has a persistence manager; an exception
			// above leaves them as they were.
			executeQueryButton.setEnabled(hasPersistence);
			deleteButton.setEnabled(hasPersistence);

		}
		catch (Exception e)
		{
			DetailMessagePane.showDetailErrorMessage(this, "Error reading the queries of " + internalMessageName, e);
		}
	}

	public BusinessTransaction lookupBusinessTransaction(String name) throws NamingException {

		return helper.lookupInternalMessage(name);
	}
	
	/**
	 * Holds three arrays indexed by row: names, types and values. The row count comes from the
	 * names, and only the value column can be edited.
	 */
	class QueryParametersTableModel extends AbstractTableModel
	{
		String[] columnNames = {"Name", "Type", "Value"};
		int PARAMETER_NAME_COLUMN = 0;
		int PARAMETER_TYPE_COLUMN = 1;
		int PARAMETER_VALUE_COLUMN = 2;

		String[] parameterTypes;
		String[] parameterNames;
		String[] parameterValues;

		void setParameterNames(String[] parameterNames)
		{
			this.parameterNames = parameterNames;
			if (parameterNames != null)
				initParameterValues();
			fireTableDataChanged();
		}

		void initParameterValues()
		{
			// Every new set of names starts with one empty value per name.
			this.parameterValues = new String[parameterNames.length];
			for (int i=0; i<parameterValues.length; i++)
			{
				parameterValues[i] = "";
			}
		}

		void setParameterTypes(String[] parameterTypes)
		{
			this.parameterTypes = parameterTypes;
			fireTableDataChanged();
		}

		String[] getParameterNames()
		{
			return parameterNames;
		}
		String[] getParameterValues()
		{
			return parameterValues;
		}
		String[] getParameterTypes()
		{
			return parameterTypes;
		}

		public int getColumnCount()
		{
			return columnNames.length;
		}

		public String getColumnName(int columnIndex)
		{
			return columnNames[columnIndex];
		}

		public Class getColumnClass(int columnIndex)
		{
			return String.class;
		}

		public int getRowCount()
		{
			if (parameterNames != null)
				return parameterNames.length;
			else
				return 0;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			if (columnIndex == PARAMETER_VALUE_COLUMN)
				return true;
			else
				return false;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (columnIndex == PARAMETER_VALUE_COLUMN)
			{	
				// Edits arrive as objects and are stored in their string form.
				parameterValues[rowIndex] = aValue.toString();
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			if (columnIndex == PARAMETER_NAME_COLUMN)
				return parameterNames[rowIndex];
				
			if (columnIndex == PARAMETER_TYPE_COLUMN)
				return parameterTypes[rowIndex];
				
			if (columnIndex == PARAMETER_VALUE_COLUMN)
				return parameterValues[rowIndex];
				
			else
				return "";
		}
	}

}
