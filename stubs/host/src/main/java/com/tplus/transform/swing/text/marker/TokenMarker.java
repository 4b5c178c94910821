// Stand-in for the designer's class TokenMarker: the syntax highlighting of a text area (the
// stand-in's text areas draw plain text).
package com.tplus.transform.swing.text.marker;

public class TokenMarker {
}
