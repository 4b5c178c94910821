/*
 * Lists the summary columns for fixed-width fields formats, the same seven that InternalFormatCSV
 * uses, while FieldsFormatCSV supplies the rows and DataFormatCSV renders the table; the order of
 * the list is the CSV column order.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.IDesignElement;
import com.cyrilin.util.html.TableColumnCreator;

import java.util.List;

public class ASCIIFixedFieldsFormatCSV extends FieldsFormatCSV
{
	protected void getSummaryColumns(IDesignElement _data, List columns)
	{
		columns.add(TableColumnCreator.createColumn("<display:column property='name' title='Field Name'/>"));
		columns.add(TableColumnCreator.createColumn("<display:column property='depth'/>"));
		
		columns.add(TableColumnCreator.createColumn("<display:column property='type' />"));

		// Length is filled by MaxLengthProvider rather than a field property, and this column is
		// what sets this class apart from the delimited variant.
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='Length' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.MaxLengthProvider' />"));
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='M/O' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.MandatoryOptionalProvider' />"));

		columns.add(TableColumnCreator.createColumn("<display:column property='' title='Cardinality' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.CardinalityProvider' />"));

		columns.add(TableColumnCreator.createColumn("<display:column property='description' title='Description' />"));
	}
}
