/*
 * Exports an internal message as CSV: the message is unwrapped to its normalized format, whose
 * fields become the table rows. getSummaryColumns supplies the same seven columns as
 * ASCIIFixedFieldsFormatCSV, and table building, saved settings and rendering come from
 * DataFormatCSV.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.design.NormalizedFormat;
import com.tplus.transform.design.serial.SerialException;
import com.tplus.transform.design.serial.SerializationContext;
import com.cyrilin.util.html.PageContext;
import com.cyrilin.util.html.TableColumnCreator;

import java.io.IOException;
import java.util.List;

public class InternalFormatCSV extends DataFormatCSV
{

	/**
	 * The column list ignores _data, so the null passed when the default settings are built has no
	 * effect; the list order is the CSV column order.
	 */
	protected void getSummaryColumns(IDesignElement _data, List columns)
	{
		columns.add(TableColumnCreator.createColumn("<display:column property='name' title='Field Name'/>"));
		columns.add(TableColumnCreator.createColumn("<display:column property='depth'/>"));

		columns.add(TableColumnCreator.createColumn("<display:column property='type' />"));

		// Length comes from MaxLengthProvider; the provider-backed columns leave property empty.
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='Length' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.MaxLengthProvider' />"));
		columns.add(TableColumnCreator.createColumn("<display:column property='' title='M/O' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.MandatoryOptionalProvider' />"));

		columns.add(TableColumnCreator.createColumn("<display:column property='' title='Cardinality' ignoreIfNoExist='true' valueProvider='com.tplus.transform.design.serial.html.renderer.CardinalityProvider' />"));

		columns.add(TableColumnCreator.createColumn("<display:column property='description' title='Description' />"));

	}

	public void write(IDesignElement _data, PageContext pageContext, SerializationContext context) throws IOException, SerialException
	{
		// Any other element type writes nothing.
		if (_data instanceof InternalMessage)
		{
			write(((InternalMessage) _data).getNormalizedFormat(), pageContext, context);
		}
		if (_data instanceof NormalizedFormat)
		{
			write((NormalizedFormat) _data, pageContext, context);
		}
	}

	public void write(NormalizedFormat _data, PageContext pageContext, SerializationContext context) throws IOException, SerialException
	{
		// The normalized format's getAllFields list is used as the row list as it is; prefix and
		// context go as "" and null, so the context argument is dropped.
		write(_data, _data.getAllFields(), pageContext, "", null);
	}


}
