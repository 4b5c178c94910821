// Stand-in for the designer's class FIXTokenMarker: highlighting of FIX messages.
package com.tplus.transform.swing.text.marker;

public class FIXTokenMarker extends TokenMarker {
}
