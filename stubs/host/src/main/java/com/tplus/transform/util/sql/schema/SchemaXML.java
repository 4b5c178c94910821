// Stand-in for the designer's class SchemaXML: the schema file format,
// <schema name="..."><table name="..."><column name="..." type="VARCHAR" size="40" scale="0"
// nullable="false"/>...<primary-key><column name="..."/>...</primary-key></table>...</schema>;
// size and scale are left out when 0, nullable when true.
package com.tplus.transform.util.sql.schema;

import com.tplus.transform.util.xml.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SchemaXML {
  public Schema read(String file) throws Exception {
    Element root = XMLUtils.createDocument(file).getDocumentElement();
    Schema schema = new Schema(root.getAttribute("name"));
    for (Element t : XMLUtils.getChildElements(root, "table")) {
      Schema.Table table = new Schema.Table(t.getAttribute("name"));
      for (Element c : XMLUtils.getChildElements(t, "column")) {
        table.getColumns().add(new Schema.Column(c.getAttribute("name"), c.getAttribute("type"),
            number(c, "size"), number(c, "scale"), !"false".equals(c.getAttribute("nullable"))));
      }
      Element key = XMLUtils.getSingleChildElement(t, "primary-key");
      if (key != null) {
        for (Element c : XMLUtils.getChildElements(key, "column")) {
          table.getPrimaryKey().add(c.getAttribute("name"));
        }
      }
      schema.getTables().add(table);
    }
    return schema;
  }

  public void write(Schema schema, String file) throws Exception {
    Document document = XMLUtils.newDocument();
    Element root = document.createElement("schema");
    root.setAttribute("name", schema.getName());
    document.appendChild(root);
    for (Schema.Table table : schema.getTables()) {
      Element t = document.createElement("table");
      t.setAttribute("name", table.getName());
      for (Schema.Column column : table.getColumns()) {
        Element c = document.createElement("column");
        c.setAttribute("name", column.getName());
        c.setAttribute("type", column.getType());
        if (column.getSize() > 0) {
          c.setAttribute("size", String.valueOf(column.getSize()));
        }
        if (column.getScale() > 0) {
          c.setAttribute("scale", String.valueOf(column.getScale()));
        }
        if (!column.isNullable()) {
          c.setAttribute("nullable", "false");
        }
        t.appendChild(c);
      }
      if (!table.getPrimaryKey().isEmpty()) {
        Element key = document.createElement("primary-key");
        for (String name : table.getPrimaryKey()) {
          Element c = document.createElement("column");
          c.setAttribute("name", name);
          key.appendChild(c);
        }
        t.appendChild(key);
      }
      root.appendChild(t);
    }
    XMLUtils.write(document, file);
  }

  private static int number(Element e, String attribute) {
    String value = e.getAttribute(attribute);
    return value.length() == 0 ? 0 : Integer.parseInt(value);
  }
}
