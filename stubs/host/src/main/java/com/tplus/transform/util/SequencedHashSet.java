// Stand-in for the designer's class SequencedHashSet: a set that keeps insertion order.
package com.tplus.transform.util;

import java.util.Collection;
import java.util.LinkedHashSet;

public class SequencedHashSet extends LinkedHashSet {
  public SequencedHashSet() {
  }

  public SequencedHashSet(Collection c) {
    super(c);
  }
}
