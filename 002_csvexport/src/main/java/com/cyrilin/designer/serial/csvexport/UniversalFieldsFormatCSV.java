/*
 * Defines the summary columns for universal fields formats: name, depth, type, M/O, Cardinality
 * and description, with no Length column. Rows come from FieldsFormatCSV and rendering from
 * DataFormatCSV.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.IDesignElement;
import com.cyrilin.util.html.TableColumnCreator;

import java.util.List;

public class UniversalFieldsFormatCSV extends FieldsFormatCSV
{

	protected void getSummaryColumns(IDesignElement _data, List columns)
	{
		columns.add(TableColumnCreator.createColumn("<display:column property='name' title='Field Name'/>"));
		columns.add(TableColumnCreator.createColumn("<display:column property='depth'/>"));

		columns.add(TableColumnCreator.createColumn("<display:column property='type' />"));

		// M/O and Cardinality are computed by provider classes, so their property attribute stays
		// empty.
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='M/O' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.MandatoryOptionalProvider' />"));
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='Cardinality' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.CardinalityProvider' />"));

		columns.add(TableColumnCreator.createColumn("<display:column property='description' title='Description' />"));
	}
}
