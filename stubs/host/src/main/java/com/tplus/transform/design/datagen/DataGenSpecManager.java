// Stand-in for the designer's class DataGenSpecManager: the data generation spec of a message, a
// pattern for each of its leaf fields: the one stored on the element under "DATA_GEN_SPEC_XML"
// where there is one, else the default made from the field's type, length and facets.
package com.tplus.transform.design.datagen;

import com.tplus.transform.design.DataField;
import com.tplus.transform.design.DesignElement;
import com.tplus.transform.design.ExternalMessage;
import com.tplus.transform.design.FieldsFormat;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.design.datagen.serial.xml.FieldsFormatDataGenSpecXML;
import com.tplus.transform.design.serial.SerialException;
import com.tplus.transform.design.validation.Facet;
import com.tplus.transform.design.xml.XMLDataField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataGenSpecManager {
  /** The message's spec, or null for an element of another kind (or null). */
  public static DataGenSpec getDataGenSpec(IDesignElement element) {
    DataGenSpec spec;
    if (element instanceof InternalMessage) {
      spec = new NormalizedFormatDataGenSpec();
      addDefaults(spec, ((InternalMessage) element).getNormalizedFormat().getFields(), "");
    } else if (element instanceof ExternalMessage) {
      spec = new FieldsFormatDataGenSpec();
      FieldsFormat format = ((ExternalMessage) element).getFieldsFormat();
      addDefaults(spec, format.getHeaderFormat().getFields(), "");
      addDefaults(spec, format.getDataFormat().getFields(), "");
      addDefaults(spec, format.getTrailerFormat().getFields(), "");
    } else {
      return null;
    }
    Object xml = ((DesignElement) element).getProperty("DATA_GEN_SPEC_XML");
    if (xml != null) {
      try {
        Map<String, String> stored = FieldsFormatDataGenSpecXML.readPatterns(xml.toString());
        for (Map.Entry<String, String> e : stored.entrySet()) {
          if (spec.getPatterns().containsKey(e.getKey())) {
            spec.getPatterns().put(e.getKey(), e.getValue());
          }
        }
      } catch (SerialException e) {
        throw new IllegalStateException("The data generation spec of " + element.getName()
            + " cannot be read", e);
      }
    }
    return spec;
  }

  private static void addDefaults(DataGenSpec spec, List<DataField> fields, String prefix) {
    for (DataField field : fields) {
      if (field.getFields().isEmpty()) {
        spec.getPatterns().put(prefix + field.getName(), getDefaultPattern(field));
      } else {
        addDefaults(spec, field.getFields(), prefix + field.getName() + ".");
      }
    }
  }

  /**
   * A regular expression of the values a leaf field takes: one of its enumeration, its XML
   * "pattern" facet, else a value of its type that fits its length ("length" facet: exactly;
   * "maxLength" or the field's length: at most).
   */
  public static String getDefaultPattern(DataField field) {
    int length = field.getLength(), exact = 0;
    List<String> enumeration = new ArrayList<String>();
    if (field instanceof XMLDataField) {
      for (Facet facet : ((XMLDataField) field).getFacets().getFacets()) {
        String value = String.valueOf(facet.getValue());
        if (facet.getName().equals("enumeration")) {
          enumeration.add(value.replaceAll("[\\\\.\\[\\]{}()*+?^$|-]", "\\\\$0"));
        } else if (facet.getName().equals("pattern")) {
          return value;
        } else if (facet.getName().equals("length")) {
          exact = Integer.parseInt(value);
        } else if (facet.getName().equals("maxLength") && length == 0) {
          length = Integer.parseInt(value);
        }
      }
    }
    if (!enumeration.isEmpty()) {
      return String.join("|", enumeration);
    }
    int max = exact > 0 ? exact : length > 0 ? length : 0;
    String type = field.getType().getName();
    if (type.equals("Integer") || type.equals("Decimal") && max > 0 && max < 4) {
      int digits = max > 0 ? Math.min(max, 9) : 6;
      return "[1-9]" + (exact > 0 ? "[0-9]{" + (digits - 1) + "}" : "[0-9]{0," + (digits - 1)
          + "}");
    }
    if (type.equals("Decimal")) {
      int digits = max > 0 ? Math.min(max - 3, 7) : 5;
      return "[1-9][0-9]{0," + (digits - 1) + "}\\.[0-9]{2}";
    }
    if (type.equals("Date")) {
      return "20[0-2][0-9]-(0[1-9]|1[0-2])-(0[1-9]|1[0-9]|2[0-8])";
    }
    if (type.equals("Boolean")) {
      return "true|false";
    }
    if (exact > 0) {
      return "[A-Z]" + (exact > 1 ? "[A-Z0-9]{" + (exact - 1) + "}" : "");
    }
    int most = max > 0 ? Math.min(max, 10) - 1 : 9, least = Math.min(most, 2);
    return "[A-Z]" + (most == 0 ? "" : "[a-z]{" + least + (least < most ? "," + most : "") + "}");
  }
}
