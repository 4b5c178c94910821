/*
 * Lets the user edit a list of name/value Property objects in a table, with a combo box offering
 * predefined names. setTransformContextProperties must run before save: it keeps the caller's list
 * and hands the table a clone, and save later writes the edited clone back into that same list
 * object. Cell edits are trimmed before they reach a Property.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.table.AbstractListTableColumn;
import com.tplus.transform.swing.table.CustomCellEditor;
import com.tplus.transform.swing.table.ListTableModel;
import com.tplus.transform.swing.table.ModifiableListPanel;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.tplus.transform.util.test.Property;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TransformContextPanel extends ModifiableListPanel {

	private List transformContextProperties;
	private String[] predefinedProperties;

	protected static Log log = LogFactory.getLog(TransformContextPanel.class);

	public TransformContextPanel(String[] predefinedProperties) {
		super(createModel());
		setHelpId( "Context Properties");
		// A null array becomes empty, so the combo box starts with no entries instead of failing.
		if (predefinedProperties == null)
			predefinedProperties = new String[0];
		this.predefinedProperties = predefinedProperties;
		try{
			TableColumnModel model = table.getColumnModel();
			JComboBox nameFld =  new JComboBox();
			nameFld.setModel(new DefaultComboBoxModel(predefinedProperties));
			
			// Only the column at index 1 gets the editable combo editor. Any failure during this
			// setup is logged at debug level, and the table keeps its default editors.
			TableColumn nameColumn = model.getColumn(1);
			nameColumn.setCellEditor(new CustomCellEditor(nameFld));
			nameFld.setEditable(true);

		}catch(Exception ex) {
			log.debug("Stack Trace : "+ex.getMessage(), ex);
		}
	}

	public String getDisplayName() {
		return"Context Properties";
	}

	/**
	 * Edits a copy of the given properties; the original list is only
	 * updated on save.
	 */
	public void setTransformContextProperties(List properties){
		transformContextProperties = properties;
		transformContextPropertiesCopy = Property.clone(transformContextProperties);
		setList(transformContextPropertiesCopy);
	}

	public boolean updateTransformContextProperties(){
		// Clearing and refilling, rather than replacing the reference, keeps the caller's list
		// object, so anyone holding that list sees the edits.
		transformContextProperties.clear();
		transformContextProperties.addAll(transformContextPropertiesCopy);
		return true;
	}
	public boolean save() {
		// The superclass result is ignored, and true is always returned.
		super.save();
		updateTransformContextProperties();
		return true;
	}

	
	static ListTableModel createModel() {
		ListTableModel listModel = new ListTableModel() {
			protected Object createNewItem() {
				// Rows the user adds start with this placeholder name and an empty value.
				return new Property("New Property", "");
			}
		};
		listModel.addColumn(new AbstractListTableColumn("Name") {
			public Object getValue(Object fld) {
				return ((Property)fld).getName();
			}

			public void setValue(Object fld, Object value) {
				((Property)fld).setName( trimValue((String)value) );
			}
		});
		listModel.addColumn(new AbstractListTableColumn("Value") {
			public Object getValue(Object fld) {
				return ((Property)fld).getValue();
			}

			public void setValue(Object fld, Object value) {
				((Property)fld).setValue( trimValue((String)value) );
			}
		});
		return listModel;
	}
	
	/**
	 * Null passes through unchanged, and "  port " becomes "port".
	 */
	private static String trimValue(String value) {
		if( value == null) {
			return value;
		}
		return value.trim();
	}
	private List<Property> transformContextPropertiesCopy;
}
