/*
 * Supplies the rows for fields-format exports. An external message is unwrapped to its fields
 * format, whose header, data and trailer fields are joined in that order and handed to the summary
 * table. Subclasses supply only the columns.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.ExternalMessage;
import com.tplus.transform.design.FieldsFormat;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.serial.SerialException;
import com.tplus.transform.design.serial.SerializationContext;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.cyrilin.util.html.PageContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @see com.cyrilin.designer.serial.csvexport.ASCIIDelimitedFieldsFormatCSV
 * @see com.cyrilin.designer.serial.csvexport.ASCIIFixedFieldsFormatCSV
 * @see com.cyrilin.designer.serial.csvexport.XMLFieldsFormatCSV
 *
 */
public abstract class FieldsFormatCSV extends DataFormatCSV
{
	protected static Log log = LogFactory.getLog(FieldsFormatCSV.class);

	/**
	 * Rows keep format order; for example, 2 header, 5 data and 1 trailer fields give 8 rows with
	 * the header fields first.
	 */
	private static List prepareAllFields(FieldsFormat _data)
	{
		List list = new ArrayList();
		list.addAll(_data.getHeaderFormat().getAllFields());
		list.addAll(_data.getDataFormat().getAllFields());
		list.addAll(_data.getTrailerFormat().getAllFields());
		return list;
	}

	public void write(FieldsFormat _data, PageContext pageContext, SerializationContext context) throws IOException, SerialException
	{
		// The context argument is not passed on; prefix and context go as "" and null.
		write(_data, prepareAllFields(_data), pageContext, "", null);
	}

	public void write(IDesignElement _data, PageContext pageContext, SerializationContext context) throws IOException, SerialException
	{
		// Elements that are neither an external message nor a fields format produce no output.
		if (_data instanceof ExternalMessage)
		{
			write(((ExternalMessage) _data).getFieldsFormat(), pageContext, context);
		}
		if (_data instanceof FieldsFormat)
		{
			write((FieldsFormat) _data, pageContext, context);
		}
	}

}
