package com.cyrilin.util.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes a {@link TableColumn} from its markup, one self-closing tag such as
 * {@code <display:column property='name' title='Field Name' ignoreIfNoExist='true'
 * valueProvider='a.Class' decorator='a.Decorator'/>}. Classes are only named here; the table
 * loads them when it writes.
 */
public class TableColumnCreator {
  private static final Pattern TAG = Pattern.compile("\\s*<display:column\\b(.*?)/>\\s*",
      Pattern.DOTALL);
  private static final Pattern ATTRIBUTE =
      Pattern.compile("\\s*(\\w+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\")");

  public static TableColumn createColumn(String markup) {
    Matcher tag = TAG.matcher(markup);
    if (!tag.matches()) {
      throw new IllegalArgumentException("Not a <display:column .../> tag: " + markup);
    }
    TableColumn column = new TableColumn();
    String attributes = tag.group(1);
    Matcher m = ATTRIBUTE.matcher(attributes);
    int end = 0;
    while (m.lookingAt()) {
      String value = m.group(2) != null ? m.group(2) : m.group(3);
      String name = m.group(1);
      if (name.equals("property")) {
        column.property = value;
      } else if (name.equals("title")) {
        column.title = value;
      } else if (name.equals("ignoreIfNoExist")) {
        column.ignoreIfNoExist = Boolean.parseBoolean(value);
      } else if (name.equals("valueProvider")) {
        column.valueProvider = value;
      } else if (name.equals("decorator")) {
        column.decorator = value;
      } else {
        throw new IllegalArgumentException("Unknown attribute " + name + " in " + markup);
      }
      end = m.end();
      m.region(end, attributes.length());
    }
    if (attributes.substring(end).trim().length() > 0) {
      throw new IllegalArgumentException("Cannot read " + markup);
    }
    return column;
  }
}
