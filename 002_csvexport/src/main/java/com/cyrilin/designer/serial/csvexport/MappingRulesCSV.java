/*
 * Exports a message mapping as CSV with one row per destination field. The mapping is unwrapped to
 * its rules, and the fields of every destination format are collected through a
 * MappingFieldsFilter. getSummaryColumns attaches value providers that look up each row's source
 * fields, rule and comment in the captured rules object.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.BaseMappingRules;
import com.tplus.transform.design.DataField;
import com.tplus.transform.design.DataFormat;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.MappingFieldsFilter;
import com.tplus.transform.design.MappingFilterOptions;
import com.tplus.transform.design.MessageMapping;
import com.tplus.transform.design.serial.SerialException;
import com.tplus.transform.design.serial.SerializationContext;
import com.cyrilin.util.html.HTMLTable;
import com.cyrilin.util.html.PageContext;
import com.cyrilin.util.html.TableColumn;
import com.cyrilin.util.html.TableColumnCreator;
import com.cyrilin.util.html.ValueProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MappingRulesCSV extends DataFormatCSV
{

	protected void getSummaryColumns(IDesignElement _data, List columns)
	{
		// _data is null when the default settings are built; the cast still succeeds, and the
		// providers capture null.
		final BaseMappingRules mappingRules = (BaseMappingRules) _data;

		columns.add(TableColumnCreator.createColumn("<display:column property='name' title='Dest Field Name'/>"));
		columns.add(TableColumnCreator.createColumn("<display:column property='depth' title='Dest Field Depth' />"));

		// Source fields are joined by CSVListDecorator, so a field mapped from a and b shows as
		// "a,b".
		TableColumn sourceFieldNameColumn = TableColumnCreator.createColumn("<display:column property='' title='Source Fields' decorator='com.cyrilin.designer.serial.csvexport.CSVListDecorator' />");

		ValueProvider valueProvider = new ValueProvider()
		{
			public Object getValue(Object _data, String _propertyName)
			{
				DataField dataField = (DataField) _data;
				List sourceFields = mappingRules.getFieldMappings(dataField);
				// A missing or empty mapping list yields the string "N/A", which the decorator
				// passes through unchanged via String.valueOf.
				if (sourceFields == null || sourceFields.size() == 0)
				{
					return "N/A";
				}
				return sourceFields;
			}
		};
		sourceFieldNameColumn.setValueProviderInstance(valueProvider);

		columns.add(sourceFieldNameColumn);

		TableColumn mappingRuleColumn = TableColumnCreator.createColumn("<display:column property='' title='Mapping Rule'/>");
		valueProvider = new ValueProvider()
		{
			public Object getValue(Object _data, String _propertyName)
			{
				DataField dataField = (DataField) _data;
				// Each row is cast to DataField, so the rows must come from prepareAllFields
				// below.
				return mappingRules.getMappingRule(dataField);
			}
		};
		mappingRuleColumn.setValueProviderInstance(valueProvider);

		columns.add(mappingRuleColumn);

		TableColumn commentsColumn = TableColumnCreator.createColumn("<display:column property='' title='Comments'/>");
		valueProvider = new ValueProvider()
		{
			public Object getValue(Object _data, String _propertyName)
			{
				DataField dataField = (DataField) _data;
				return mappingRules.getComment(dataField);
			}
		};
		commentsColumn.setValueProviderInstance(valueProvider);

		columns.add(commentsColumn);

	}

	public void write(IDesignElement _data, PageContext pageContext, SerializationContext context) throws IOException, SerialException
	{
		if (_data instanceof MessageMapping)
		{
			write(((MessageMapping) _data).getMappingRules(), pageContext, context);
		}
		// Any other element type writes nothing.
		if (_data instanceof BaseMappingRules)
		{
			write((BaseMappingRules) _data, pageContext, context);
		}
	}

	void write(BaseMappingRules _data, PageContext pageContext, SerializationContext context) throws SerialException, IOException
	{
		// Unlike the base write path, this builds the rows from the destination formats and calls
		// prepareSummaryTable and renderTable itself.
		HTMLTable table = prepareSummaryTable(_data, pageContext, prepareAllFields(_data, _data.getDestinationFormats()));
		renderTable(table);
	}

	/**
	 * collect the fields of the destination formats, filtered by the mapping
	 */
	private List prepareAllFields(BaseMappingRules _mappingRules, DataFormat formats[])
	{
		List list = new ArrayList();
		MappingFieldsFilter filter = new MappingFieldsFilter();
		// The filter is tied to these rules and uses a default MappingFilterOptions.
		filter.mappingChanged(_mappingRules);
		MappingFilterOptions mappingFilterOptions = new MappingFilterOptions();
		filter.setMappingFilterOptions(mappingFilterOptions);

		// Fields from each destination format are appended in array order.
		for (int i = 0; i < formats.length; i++)
		{
			DataFormat dataFormat = formats[i];
			list.addAll(dataFormat.getAllFields(filter));
		}
		return list;
	}

}
