// Stand-in for the designer's user configuration file (designer.cfg): "[section]" lines, each
// followed by its "key=value" lines; backslashes and line breaks in values are escaped.
package com.tplus.transform.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserConfiguration implements IConfiguration {
  private final File file;
  private final Map sections = new LinkedHashMap();

  public UserConfiguration(String path) throws IOException {
    file = new File(path);
    if (file.exists()) {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      try {
        Section section = null;
        for (String line; (line = reader.readLine()) != null; ) {
          if (line.startsWith("[") && line.endsWith("]")) {
            section = (Section) getSection(line.substring(1, line.length() - 1));
          } else if (section != null && line.indexOf('=') > 0) {
            int eq = line.indexOf('=');
            section.keys.put(line.substring(0, eq), unescape(line.substring(eq + 1)));
          }
        }
      } finally {
        reader.close();
      }
    }
  }

  public ISection getSection(String name) {
    Section section = (Section) sections.get(name);
    if (section == null) {
      section = new Section();
      sections.put(name, section);
    }
    return section;
  }

  /** Writes every section with its keys; keys holding null are left out. */
  public void save() throws IOException {
    file.getAbsoluteFile().getParentFile().mkdirs();
    PrintWriter out = new PrintWriter(new FileWriter(file));
    try {
      for (Iterator it = sections.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry) it.next();
        out.println("[" + entry.getKey() + "]");
        Map keys = ((Section) entry.getValue()).keys;
        for (Iterator k = keys.entrySet().iterator(); k.hasNext(); ) {
          Map.Entry key = (Map.Entry) k.next();
          if (key.getValue() != null) {
            out.println(key.getKey() + "=" + escape((String) key.getValue()));
          }
        }
      }
    } finally {
      out.close();
    }
  }

  private static String escape(String value) {
    return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
  }

  private static String unescape(String value) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' && i + 1 < value.length()) {
        char next = value.charAt(++i);
        sb.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  static class Section implements ISection {
    final Map keys = new LinkedHashMap();

    public String getKeyValue(String key, String def) {
      String value = (String) keys.get(key);
      return value != null ? value : def;
    }

    public void removeAllKeys() {
      keys.clear();
    }

    public void addKeyValue(String key, String value) {
      keys.put(key, value);
    }
  }
}
