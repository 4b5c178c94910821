// Stand-in for the designer's class NormalizedFormatDataGenSpecXML: writes an internal message's
// data generation spec as XML.
package com.tplus.transform.design.datagen.serial.xml;

import com.tplus.transform.design.datagen.NormalizedFormatDataGenSpec;
import com.tplus.transform.design.serial.SerialException;

import java.io.Writer;

public class NormalizedFormatDataGenSpecXML {
  public void write(NormalizedFormatDataGenSpec spec, Writer out, Object context)
      throws SerialException {
    FieldsFormatDataGenSpecXML.writeSpec(spec, out);
  }
}
