// Stand-in for the designer's class FieldsFormatDataGenSpecXML: writes an external message's data
// generation spec as XML, <dataGenSpec> with a <field path="..." pattern="..."/> per field.
package com.tplus.transform.design.datagen.serial.xml;

import com.tplus.transform.design.datagen.DataGenSpec;
import com.tplus.transform.design.datagen.FieldsFormatDataGenSpec;
import com.tplus.transform.design.serial.SerialException;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class FieldsFormatDataGenSpecXML {
  public void write(FieldsFormatDataGenSpec spec, Writer out, Object context)
      throws SerialException {
    writeSpec(spec, out);
  }

  static void writeSpec(DataGenSpec spec, Writer out) throws SerialException {
    try {
      out.write("<dataGenSpec>\n");
      for (Map.Entry<String, String> e : spec.getPatterns().entrySet()) {
        out.write("  <field path=\"" + escape(e.getKey()) + "\" pattern=\"" + escape(e.getValue())
            + "\"/>\n");
      }
      out.write("</dataGenSpec>\n");
    } catch (IOException e) {
      throw new SerialException("Cannot write the data generation spec", e);
    }
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
