/*
 * Returns the value of an XML field's facet named length. It returns null when the object is not
 * an XMLDataField or has no such facet.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.validation.Facet;
import com.tplus.transform.design.xml.XMLDataField;
import com.cyrilin.util.html.ValueProvider;

import java.util.List;

public class XMLLengthValueProvider implements ValueProvider {

	public Object getValue(Object object, String property) {
		if(object instanceof XMLDataField){
			XMLDataField xf = (XMLDataField)object;
			if(xf.getFacets().hasFacets()){
				List facets = xf.getFacets().getFacets();
				for (int i = 0; i < facets.size(); i++) {
					Facet f = (Facet)facets.get(i);
					// The name match is case-sensitive, and the first matching facet is returned.
					if(f.getName().equals("length")){
						return f.getValue();
					}
				}
			}
		}		
		return null;
	}
}
