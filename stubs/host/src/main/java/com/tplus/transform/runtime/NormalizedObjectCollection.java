// Stand-in for the designer's interface NormalizedObjectCollection: the objects a query found.
package com.tplus.transform.runtime;

public interface NormalizedObjectCollection extends DataObjectSection {
}
