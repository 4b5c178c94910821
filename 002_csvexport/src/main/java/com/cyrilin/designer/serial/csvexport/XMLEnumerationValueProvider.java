/*
 * Gives a column value for an XML field: a list of the values of its facets named "enumeration",
 * in facet order.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.validation.Facet;
import com.tplus.transform.design.xml.XMLDataField;
import com.cyrilin.util.html.ValueProvider;

import java.util.ArrayList;
import java.util.List;

public class XMLEnumerationValueProvider implements ValueProvider
{

	public Object getValue(Object _data, String _propertyName)
	{
		if(_data instanceof XMLDataField)
		{
			List enumerations = new ArrayList();
			XMLDataField xmlDataField = (XMLDataField)_data;
			// A field without facets yields an empty list; data that is not an XML field yields
			// the string "N/A".
			if(xmlDataField.getFacets().hasFacets())
			{
				List facets = xmlDataField.getFacets().getFacets();
				for(int i = 0; i < facets.size(); i++)
				{
					Facet facet = (Facet)facets.get(i);
					if(facet.getName().equals("enumeration"))
						enumerations.add(facet.getValue());
				}
			}
			return enumerations;
		}
		return "N/A";
	}

}
