package com.cyrilin.designer.serial.csvexport;

import com.cyrilin.util.html.ColumnDecorator;

import java.util.List;

/**
 *represent a List as String in comma separated. Used to render source fields of mapping rules
 */
public class CSVListDecorator extends ColumnDecorator
{

	/**
	 * the data is a list
	 **/
	public String decorate(Object _data)
	{
		// Anything that is not a List goes through String.valueOf, so null becomes the text
		// "null".
		if (_data instanceof List)
		{
			List list = (List) _data;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.size(); i++)
			{
				Object data = list.get(i);
				// The comma goes only between items: [a, b] gives "a,b", [a] gives "a", and an
				// empty list gives "".
				if (i > 0)
					sb.append(",");
				sb.append(data);
			}
			return sb.toString();
		}
		return String.valueOf(_data);
	}
}
