/*
 * Builds the list of column definitions for XML fields by overriding getSummaryColumns from
 * FieldsFormatCSV. Each column is written as a display:column tag string and turned into a column
 * object by TableColumnCreator.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.IDesignElement;
import com.cyrilin.util.html.TableColumnCreator;

import java.util.List;

public class XMLFieldsFormatCSV extends FieldsFormatCSV {

	/**
	 * Appends eight columns to the caller's list, in this order. The design element argument is
	 * not read.
	 */
	protected void getSummaryColumns(IDesignElement de, List columns) {
		columns.add(TableColumnCreator.createColumn("<display:column property='name' title='Field Name'/>"));
		columns.add(TableColumnCreator.createColumn("<display:column property='depth'/>"));
		columns.add(TableColumnCreator.createColumn("<display:column property='type' />"));
		// Each of the four columns with an empty property names a valueProvider class and sets
		// ignoreIfNoExist to true.
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='M/O' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.MandatoryOptionalProvider' />"));
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='Length' ignoreIfNoExist='true' valueProvider='com.cyrilin.designer.serial.csvexport.XMLLengthValueProvider' />"));
		// Enumeration is the only column that also names a decorator, CSVListDecorator.
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='Enumeration' ignoreIfNoExist='true' valueProvider='com.cyrilin.designer.serial.csvexport.XMLEnumerationValueProvider' decorator='com.cyrilin.designer.serial.csvexport.CSVListDecorator' />"));
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='Cardinality' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.CardinalityProvider' />"));
		columns.add(TableColumnCreator.createColumn("<display:column property='description' title='Description' />"));
	}
}
