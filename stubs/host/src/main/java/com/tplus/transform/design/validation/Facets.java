// Part of the designer stand-in: the facets of an XML field, in the order they are declared.
package com.tplus.transform.design.validation;

import java.util.ArrayList;
import java.util.List;

public class Facets {
  private final List<Facet> facets = new ArrayList<Facet>();

  public boolean hasFacets() {
    return !facets.isEmpty();
  }

  /** The facets, to which the reader adds. */
  public List<Facet> getFacets() {
    return facets;
  }
}
