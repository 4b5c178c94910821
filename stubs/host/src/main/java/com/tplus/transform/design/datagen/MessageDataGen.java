// Part of the designer stand-in: the data generator of a message. Every field gets a value (a
// repeated one 1 to 3 of them), each leaf's text made from its pattern in the spec set under
// "DATA_GEN_SPEC" (the message's own spec when none is set; an empty pattern: the field's
// default) with the random numbers of the seed set under "randomseed" (a new seed when none is).
// The message is written in its standard as the runtime reads it: XML under the message's name
// (internal messages too); "ASCII Delimited" and "ASCII Fixed" a line each for header, data and
// trailer fields (the first of repeated ones), fixed ones padded to their length; "Universal"
// one path=value line a field.
package com.tplus.transform.design.datagen;

import com.tplus.transform.design.DataField;
import com.tplus.transform.design.ExternalMessage;
import com.tplus.transform.design.FieldsFormat;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.util.MessageListener;
import com.tplus.transform.util.xml.XMLSimpleTableBuilder;

import com.github.curiousoddman.rgxgen.RgxGen;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MessageDataGen implements DesignElementDataGen {
  private final Map<String, Object> properties = new HashMap<String, Object>();
  private DataGenSpec spec;
  private Random random;

  /** Where messages would go; generating has none to give. */
  public void setMessageListener(MessageListener listener) {
  }

  public void setProperty(String key, Object value) {
    properties.put(key, value);
  }

  /** Takes the spec and the seed set; generation starts again from the seed. */
  public void initialize() throws DataGenException {
    spec = (DataGenSpec) properties.get("DATA_GEN_SPEC");
    if (spec != null) {
      spec.validateDataPatterns();
    }
    Object seed = properties.get("randomseed");
    random = seed instanceof Number ? new Random(((Number) seed).longValue()) : new Random();
  }

  public void generateData(IDesignElement element, OutputStream out) throws Exception {
    out.write(generate(element, false).getBytes(StandardCharsets.UTF_8));
  }

  public void generateDataAsXML(IDesignElement element, OutputStream out) throws Exception {
    out.write(generate(element, true).getBytes(StandardCharsets.UTF_8));
  }

  private String generate(IDesignElement element, boolean xml) throws DataGenException {
    if (random == null) {
      initialize();
    }
    DataGenSpec used = spec != null ? spec : DataGenSpecManager.getDataGenSpec(element);
    if (element instanceof InternalMessage) {
      return XMLSimpleTableBuilder.toXMLString(element.getName(), record(used,
          ((InternalMessage) element).getNormalizedFormat().getFields(), ""));
    }
    if (!(element instanceof ExternalMessage)) {
      throw new DataGenException("No data generator for " + element.getName());
    }
    ExternalMessage message = (ExternalMessage) element;
    FieldsFormat format = message.getFieldsFormat();
    List<List<DataField>> groups = new ArrayList<List<DataField>>();
    Map<String, Object> record = new LinkedHashMap<String, Object>();
    for (List<DataField> group : new List[] {format.getHeaderFormat().getFields(),
        format.getDataFormat().getFields(), format.getTrailerFormat().getFields()}) {
      if (!group.isEmpty()) {
        groups.add(group);
        record.putAll(record(used, group, ""));
      }
    }
    String standard = message.getStandard();
    if (xml || standard.equals("XML")) {
      return XMLSimpleTableBuilder.toXMLString(message.getName(), record);
    }
    StringBuilder sb = new StringBuilder();
    if (standard.equals("Universal")) {
      writeUniversal(record, "", sb);
    } else if (standard.equals("ASCII Delimited") || standard.equals("ASCII Fixed")) {
      for (List<DataField> group : groups) {
        List<String> values = new ArrayList<String>();
        addLeafTexts(group, record, standard.equals("ASCII Fixed"), values);
        sb.append(String.join(standard.equals("ASCII Fixed") ? "" : message.getDelimiter(),
            values)).append('\n');
      }
    } else {
      throw new DataGenException("No data generator for the standard " + standard);
    }
    return sb.toString();
  }

  /** A value for each field: a text for a leaf, a record for a section, a list when repeated. */
  private Map<String, Object> record(DataGenSpec used, List<DataField> fields, String prefix) {
    Map<String, Object> record = new LinkedHashMap<String, Object>();
    for (DataField field : fields) {
      String path = prefix + field.getName();
      List<Object> values = new ArrayList<Object>();
      boolean repeated = field.isRepeating();
      for (int i = repeated ? random.nextInt(3) : 0; i >= 0; i--) {
        values.add(field.getFields().isEmpty() ? text(used, field, path)
            : record(used, field.getFields(), path + "."));
      }
      record.put(field.getName(), repeated ? values : values.get(0));
    }
    return record;
  }

  private String text(DataGenSpec used, DataField field, String path) {
    String pattern = used.getPatterns().get(path);
    if (pattern == null || pattern.length() == 0) {
      pattern = DataGenSpecManager.getDefaultPattern(field);
    }
    return RgxGen.parse(pattern).generate(random);
  }

  private static void addLeafTexts(List<DataField> fields, Map<String, Object> record,
      boolean fixed, List<String> texts) {
    for (DataField field : fields) {
      Object value = record.get(field.getName());
      if (value instanceof List) {
        value = ((List) value).get(0);
      }
      if (value instanceof Map) {
        addLeafTexts(field.getFields(), (Map<String, Object>) value, fixed, texts);
      } else if (fixed && field.getLength() > 0) {
        boolean number = field.getType().getName().equals("Integer")
            || field.getType().getName().equals("Decimal");
        String s = String.format("%" + (number ? "" : "-") + field.getLength() + "."
            + field.getLength() + "s", value);
        texts.add(number ? s.replace(' ', '0') : s);
      } else {
        texts.add(String.valueOf(value));
      }
    }
  }

  private static void writeUniversal(Map<String, Object> record, String prefix,
      StringBuilder sb) {
    for (Map.Entry<String, Object> e : record.entrySet()) {
      List<Object> values = e.getValue() instanceof List ? (List<Object>) e.getValue() : null;
      for (int i = 0; i < (values == null ? 1 : values.size()); i++) {
        String path = prefix + e.getKey() + (values == null ? "" : "[" + i + "]");
        Object value = values == null ? e.getValue() : values.get(i);
        if (value instanceof Map) {
          writeUniversal((Map<String, Object>) value, path + ".", sb);
        } else {
          sb.append(path).append('=').append(value).append('\n');
        }
      }
    }
  }
}
