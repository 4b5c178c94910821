// Part of the runtime stand-in: a parse or validation error at a place in the input, written in
// the form the simulator reads (<TransformException> with <Message>, <line> and <column>).
package com.tplus.transform.runtime.simple;

class Issue {
  final String message;
  final int line, column;

  Issue(String message, int[] position) {
    this.message = message;
    this.line = position == null ? 1 : position[0];
    this.column = position == null ? 1 : position[1];
  }

  String toXML() {
    return "<TransformException><Message>" + Codec.escape(message) + "</Message><line>" + line
        + "</line><column>" + column + "</column></TransformException>";
  }
}
