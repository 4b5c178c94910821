// Stand-in for the designer's interface SerializationContext: what a writer of design elements
// is given about where they come from.
package com.tplus.transform.design.serial;

public interface SerializationContext {
}
