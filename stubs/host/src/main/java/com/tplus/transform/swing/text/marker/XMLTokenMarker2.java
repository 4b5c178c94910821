// Stand-in for the designer's class XMLTokenMarker2: highlighting of XML.
package com.tplus.transform.swing.text.marker;

public class XMLTokenMarker2 extends TokenMarker {
}
