// Stand-in for the designer's class SwiftTokenMarker: highlighting of Swift messages.
package com.tplus.transform.swing.text.marker;

public class SwiftTokenMarker extends TokenMarker {
}
