// Part of the runtime stand-in: reads and writes a message's text in its standard.
//   XML              <MessageName> with one element a field, sections nested, repeats repeated.
//   ASCII Delimited  a line for the header fields (if any), one for the data, one for the trailer
//                    (if any); the leaf fields in order, split by the delimiter.
//   ASCII Fixed      the same lines, each leaf field taking its length in characters (numbers
//                    right-aligned with zeros).
//   Universal        one "path=value" line a field, e.g. "customer.name=Ann", "items[1].sku=A2".
// A record is a map of field name to value (typed leaf values, maps for sections, lists for
// repeated fields); positions map field paths ("customer/name", "items[1]/sku") to line and
// column.
package com.tplus.transform.runtime.simple;

import com.tplus.transform.runtime.DesignerType;

import java.io.StringReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class Codec {
  static class Parsed {
    final Map<String, Object> record = new LinkedHashMap<String, Object>();
    final Map<String, int[]> positions = new HashMap<String, int[]>();
    final List<Issue> issues = new ArrayList<Issue>();
  }

  static Parsed parse(MessageDef def, String text) {
    Parsed parsed = new Parsed();
    if (def.standard.equals("XML")) {
      parseXML(def, text, parsed);
    } else if (def.standard.equals("Universal")) {
      parseUniversal(def, text, parsed);
    } else {
      parseLines(def, text, parsed);
    }
    return parsed;
  }

  static String write(MessageDef def, Map<String, Object> record) {
    StringBuilder sb = new StringBuilder();
    if (def.standard.equals("XML")) {
      return toXML(def, record);
    } else if (def.standard.equals("Universal")) {
      writeUniversal(def.allFields(), record, "", sb);
    } else {
      for (List<Field> group : groups(def)) {
        List<String> values = new ArrayList<String>();
        for (Object[] leaf : leaves(group, "")) {
          Field f = (Field) leaf[0];
          Object value = get(record, (String) leaf[1]);
          String s = value == null ? "" : text(value);
          if (def.standard.equals("ASCII Fixed") && f.length > 0) {
            boolean number = f.type.equals("Integer") || f.type.equals("Decimal");
            s = String.format("%" + (number ? "" : "-") + f.length + "." + f.length + "s", s);
            s = number ? s.replace(' ', '0') : s;
          }
          values.add(s);
        }
        sb.append(String.join(def.standard.equals("ASCII Fixed") ? "" : def.delimiter, values))
            .append('\n');
      }
    }
    return sb.toString();
  }

  /** The record as XML, whatever the message's standard. */
  static String toXML(MessageDef def, Map<String, Object> record) {
    StringBuilder sb = new StringBuilder("<" + def.owner.name + ">\n");
    writeXML(def.allFields(), record, "  ", sb);
    return sb.append("</").append(def.owner.name).append(">\n").toString();
  }

  private static void parseXML(final MessageDef def, String text, final Parsed parsed) {
    final Deque<Object[]> stack = new ArrayDeque<Object[]>(); // {fields, record, path}
    DefaultHandler handler = new DefaultHandler() {
      Locator locator;
      StringBuilder chars;

      public void setDocumentLocator(Locator locator) {
        this.locator = locator;
      }

      int[] here() {
        return new int[] {locator.getLineNumber(), locator.getColumnNumber()};
      }

      public void startElement(String uri, String local, String qName, Attributes atts) {
        chars = null;
        if (stack.isEmpty()) {
          if (!qName.equals(def.owner.name)) {
            parsed.issues.add(new Issue("Expected <" + def.owner.name + "> but found <" + qName
                + ">", here()));
          }
          stack.push(new Object[] {def.allFields(), parsed.record, ""});
          return;
        }
        Object[] top = stack.peek();
        Field f = top[0] == null ? null : Field.find((List<Field>) top[0], qName);
        String path = child((String) top[2], qName, f, (Map<String, Object>) top[1]);
        if (f == null) {
          if (top[0] != null) {
            parsed.issues.add(new Issue("Unknown element <" + qName + ">", here()));
          }
          stack.push(new Object[] {null, null, path});
          return;
        }
        parsed.positions.put(path, here());
        Map<String, Object> section = f.isSection() ? new LinkedHashMap<String, Object>() : null;
        if (section != null) {
          put((Map<String, Object>) top[1], f, section);
        } else {
          chars = new StringBuilder();
        }
        stack.push(new Object[] {f.isSection() ? f.children : null, section, path, f});
      }

      public void characters(char[] ch, int start, int length) {
        if (chars != null) {
          chars.append(ch, start, length);
        }
      }

      public void endElement(String uri, String local, String qName) {
        Object[] top = stack.pop();
        if (top.length > 3 && chars != null && !stack.isEmpty()) {
          put((Map<String, Object>) stack.peek()[1], (Field) top[3], chars.toString().trim());
        }
        chars = null;
      }
    };
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(
          new InputSource(new StringReader(text)), handler);
    } catch (SAXParseException e) {
      parsed.issues.add(new Issue(e.getMessage(), new int[] {e.getLineNumber(),
          e.getColumnNumber()}));
    } catch (Exception e) {
      parsed.issues.add(new Issue(e.getMessage(), null));
    }
    typeValues(def.allFields(), parsed.record);
  }

  private static void parseLines(MessageDef def, String text, Parsed parsed) {
    String[] lines = text.split("\r?\n", -1);
    int line = 0;
    for (List<Field> group : groups(def)) {
      if (line >= lines.length || (lines[line].length() == 0 && line == lines.length - 1)) {
        parsed.issues.add(new Issue("Missing line " + (line + 1), new int[] {line + 1, 1}));
        break;
      }
      String s = lines[line++];
      List<Object[]> leaves = leaves(group, "");
      String[] values = def.standard.equals("ASCII Fixed") ? null
          : s.split(Pattern.quote(def.delimiter), -1);
      int offset = 0;
      for (int i = 0; i < leaves.size(); i++) {
        Field f = (Field) leaves.get(i)[0];
        String path = (String) leaves.get(i)[1];
        String value;
        if (values == null) {
          value = offset >= s.length() ? ""
              : s.substring(offset, f.length > 0 ? Math.min(s.length(), offset + f.length)
                  : s.length());
        } else {
          value = i < values.length ? values[i] : "";
        }
        parsed.positions.put(path, new int[] {line, offset + 1});
        offset += values == null ? f.length : value.length() + def.delimiter.length();
        if (value.trim().length() > 0) {
          set(parsed.record, path, value.trim());
        }
      }
      if (values != null && values.length > leaves.size()) {
        parsed.issues.add(new Issue("Too many fields", new int[] {line, offset}));
      }
    }
    for (; line < lines.length; line++) {
      if (lines[line].trim().length() > 0) {
        parsed.issues.add(new Issue("Unexpected line", new int[] {line + 1, 1}));
      }
    }
    typeValues(def.allFields(), parsed.record);
  }

  private static void parseUniversal(MessageDef def, String text, Parsed parsed) {
    String[] lines = text.split("\r?\n");
    for (int i = 0; i < lines.length; i++) {
      int eq = lines[i].indexOf('=');
      if (lines[i].trim().length() == 0) {
        continue;
      }
      String path = eq < 0 ? lines[i].trim() : lines[i].substring(0, eq).trim();
      List<Field> fields = def.allFields();
      Map<String, Object> record = parsed.record;
      String[] steps = path.split("\\.");
      StringBuilder at = new StringBuilder();
      for (int s = 0; s < steps.length; s++) {
        String step = steps[s].replaceAll("\\[\\d+\\]$", "");
        int index = step.length() < steps[s].length()
            ? Integer.parseInt(steps[s].substring(step.length() + 1, steps[s].length() - 1)) : 0;
        Field f = Field.find(fields, step);
        if (f == null || eq < 0 || f.isSection() == (s == steps.length - 1)) {
          parsed.issues.add(new Issue("Unknown field " + path, new int[] {i + 1, 1}));
          break;
        }
        at.append(at.length() > 0 ? "/" : "").append(step).append(f.repeating ? "[" + index + "]"
            : "");
        if (!f.isSection()) {
          parsed.positions.put(at.toString(), new int[] {i + 1, eq + 2});
          put(record, f, lines[i].substring(eq + 1).trim());
          break;
        }
        Object existing = record.get(f.name);
        if (f.repeating) {
          List<Object> list = existing == null ? new ArrayList<Object>() : (List<Object>) existing;
          record.put(f.name, list);
          while (list.size() <= index) {
            list.add(new LinkedHashMap<String, Object>());
          }
          record = (Map<String, Object>) list.get(index);
        } else {
          if (existing == null) {
            record.put(f.name, existing = new LinkedHashMap<String, Object>());
          }
          record = (Map<String, Object>) existing;
        }
        fields = f.children;
      }
    }
    typeValues(def.allFields(), parsed.record);
  }

  /** The path of a child element, indexed for a repeated field by its occurrence. */
  private static String child(String parent, String name, Field f, Map<String, Object> record) {
    String path = parent.length() == 0 ? name : parent + "/" + name;
    if (f != null && f.repeating) {
      Object list = record == null ? null : record.get(name);
      path += "[" + (list == null ? 0 : ((List) list).size()) + "]";
    }
    return path;
  }

  private static void put(Map<String, Object> record, Field f, Object value) {
    if (f.repeating) {
      List<Object> list = (List<Object>) record.get(f.name);
      if (list == null) {
        record.put(f.name, list = new ArrayList<Object>());
      }
      list.add(value);
    } else {
      record.put(f.name, value);
    }
  }

  /** The record's leaf texts become values of the fields' types where they parse. */
  static void type(MessageDef def, Map<String, Object> record) {
    typeValues(def.allFields(), record);
  }

  private static void typeValues(List<Field> fields, Map<String, Object> record) {
    for (Field f : fields) {
      Object value = record.get(f.name);
      if (value instanceof List) {
        List<Object> list = (List<Object>) value;
        for (int i = 0; i < list.size(); i++) {
          list.set(i, typed(f, list.get(i)));
        }
      } else if (value != null) {
        record.put(f.name, typed(f, value));
      }
    }
  }

  private static Object typed(Field f, Object value) {
    if (value instanceof Map) {
      typeValues(f.children, (Map<String, Object>) value);
      return value;
    }
    try {
      return DesignerType.valueOf(f.type).parse(text(value));
    } catch (Exception e) {
      return value;
    }
  }

  /** The header, data and trailer fields of a text message, each group one line. */
  private static List<List<Field>> groups(MessageDef def) {
    List<List<Field>> groups = new ArrayList<List<Field>>();
    for (List<Field> group : new List[] {def.header, def.data, def.trailer}) {
      if (!group.isEmpty()) {
        groups.add(group);
      }
    }
    return groups;
  }

  /** The leaf fields in order, with their paths (sections taken once). */
  static List<Object[]> leaves(List<Field> fields, String prefix) {
    List<Object[]> leaves = new ArrayList<Object[]>();
    for (Field f : fields) {
      String path = prefix + f.name + (f.repeating ? "[0]" : "");
      if (f.isSection()) {
        leaves.addAll(leaves(f.children, path + "/"));
      } else {
        leaves.add(new Object[] {f, path});
      }
    }
    return leaves;
  }

  /** The value at a path such as "items[0]/sku", or null. */
  static Object get(Map<String, Object> record, String path) {
    Object value = record;
    for (String step : path.split("/")) {
      String name = step.replaceAll("\\[\\d+\\]$", "");
      value = value instanceof Map ? ((Map) value).get(name) : null;
      if (name.length() < step.length()) {
        int index = Integer.parseInt(step.substring(name.length() + 1, step.length() - 1));
        value = value instanceof List && ((List) value).size() > index ? ((List) value).get(index)
            : null;
      }
    }
    return value;
  }

  /** Sets the value at a path ("a/b", "items[0]/sku", or dotted "a.b"), making sections. */
  static void set(Map<String, Object> record, String path, Object value) {
    String[] steps = path.split("[/.]");
    Map<String, Object> at = record;
    for (int i = 0; i < steps.length; i++) {
      String name = steps[i].replaceAll("\\[\\d+\\]$", "");
      Object next = i == steps.length - 1 ? value : at.get(name);
      if (name.length() < steps[i].length()) {
        List<Object> list = at.get(name) instanceof List ? (List<Object>) at.get(name)
            : new ArrayList<Object>();
        at.put(name, list);
        int index = Integer.parseInt(steps[i].substring(name.length() + 1,
            steps[i].length() - 1));
        while (list.size() <= index) {
          list.add(i == steps.length - 1 ? null : new LinkedHashMap<String, Object>());
        }
        if (i == steps.length - 1) {
          list.set(index, value);
          return;
        }
        at = (Map<String, Object>) list.get(index);
        continue;
      }
      if (i == steps.length - 1) {
        at.put(name, value);
      } else {
        if (!(next instanceof Map)) {
          at.put(name, next = new LinkedHashMap<String, Object>());
        }
        at = (Map<String, Object>) next;
      }
    }
  }

  private static void writeXML(List<Field> fields, Map<String, Object> record, String indent,
      StringBuilder sb) {
    for (Field f : fields) {
      Object value = record.get(f.name);
      for (Object v : value instanceof List ? (List<Object>) value : java.util.Collections
          .singletonList(value)) {
        if (v instanceof Map) {
          sb.append(indent).append('<').append(f.name).append(">\n");
          writeXML(f.children, (Map<String, Object>) v, indent + "  ", sb);
          sb.append(indent).append("</").append(f.name).append(">\n");
        } else if (v != null) {
          sb.append(indent).append('<').append(f.name).append('>').append(escape(text(v)))
              .append("</").append(f.name).append(">\n");
        }
      }
    }
  }

  private static void writeUniversal(List<Field> fields, Map<String, Object> record,
      String prefix, StringBuilder sb) {
    for (Field f : fields) {
      Object value = record.get(f.name);
      List<Object> values = value instanceof List ? (List<Object>) value
          : java.util.Collections.singletonList(value);
      for (int i = 0; i < values.size(); i++) {
        String path = prefix + f.name + (f.repeating ? "[" + i + "]" : "");
        if (values.get(i) instanceof Map) {
          writeUniversal(f.children, (Map<String, Object>) values.get(i), path + ".", sb);
        } else if (values.get(i) != null) {
          sb.append(path).append('=').append(text(values.get(i))).append('\n');
        }
      }
    }
  }

  /** The text of a leaf value: plain decimals, dates as yyyy-MM-dd. */
  static String text(Object value) {
    if (value instanceof BigDecimal) {
      return ((BigDecimal) value).stripTrailingZeros().toPlainString();
    }
    if (value instanceof java.util.Date) {
      return new SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) value);
    }
    return String.valueOf(value);
  }

  static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
