// Stand-in for the designer's class FieldsFormatDataGenSpecXML: writes an external message's data
// generation spec as XML, <dataGenSpec> with a <field path="..." pattern="..."/> per field, and
// reads the patterns back.
package com.tplus.transform.design.datagen.serial.xml;

import com.tplus.transform.design.datagen.DataGenSpec;
import com.tplus.transform.design.datagen.FieldsFormatDataGenSpec;
import com.tplus.transform.design.serial.SerialException;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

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

  /** The patterns by field path of a spec written by either serialiser. */
  public static Map<String, String> readPatterns(String xml) throws SerialException {
    Map<String, String> patterns = new LinkedHashMap<String, String>();
    try {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(xml))).getDocumentElement();
      for (Element field : XMLUtils.getChildElements(root, "field")) {
        patterns.put(field.getAttribute("path"), field.getAttribute("pattern"));
      }
    } catch (Exception e) {
      throw new SerialException("Cannot read the data generation spec", e);
    }
    return patterns;
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
