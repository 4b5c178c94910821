/*
 * Defines the summary columns for delimited fields formats, while the shared table building and
 * writing come from FieldsFormatCSV and DataFormatCSV; getSummaryColumns is called both for an
 * export and when the default settings are built.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.IDesignElement;
import com.cyrilin.util.html.TableColumnCreator;

import java.util.List;

public class ASCIIDelimitedFieldsFormatCSV extends FieldsFormatCSV
{
	protected void getSummaryColumns(IDesignElement _data, List columns)
	{
		columns.add(TableColumnCreator.createColumn("<display:column property='name' title='Field Name'/>"));
		columns.add(TableColumnCreator.createColumn("<display:column property='depth'/>"));


		columns.add(TableColumnCreator.createColumn("<display:column property='type' />"));

		// Unlike ASCIIFixedFieldsFormatCSV there is no Length column; the M/O and Cardinality
		// values come from provider classes, so property is left empty.
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='M/O' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.MandatoryOptionalProvider' />"));

		columns.add(TableColumnCreator.createColumn("<display:column property='' title='Cardinality' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.CardinalityProvider' />"));

		columns.add(TableColumnCreator.createColumn("<display:column property='description' title='Description' />"));
	}
}
