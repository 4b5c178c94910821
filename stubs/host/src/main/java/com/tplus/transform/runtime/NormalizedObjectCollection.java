// Stand-in for the designer's interface NormalizedObjectCollection.
package com.tplus.transform.runtime;

public interface NormalizedObjectCollection {
}
