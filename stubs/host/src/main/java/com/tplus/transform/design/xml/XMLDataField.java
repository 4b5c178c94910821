// Stand-in for the designer's class XMLDataField: a field of an XML message, with its facets.
package com.tplus.transform.design.xml;

import com.tplus.transform.design.DataField;
import com.tplus.transform.design.validation.Facets;

public class XMLDataField extends DataField {
  private final Facets facets = new Facets();

  public XMLDataField(String name, String type, int depth) {
    super(name, type, depth);
  }

  public Facets getFacets() {
    return facets;
  }
}
