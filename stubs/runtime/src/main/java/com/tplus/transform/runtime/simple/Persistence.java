// Part of the runtime stand-in: the persistence of an internal message, from
// <persistence table="..." [resource="transformdb"]> with <query name where parameters types/>
// children. Its top-level leaf fields are the table's columns; the table is created when missing.
package com.tplus.transform.runtime.simple;

import com.tplus.transform.runtime.DataObjectSection;
import com.tplus.transform.runtime.NormalizedObject;
import com.tplus.transform.runtime.NormalizedObjectCollection;
import com.tplus.transform.runtime.PersistenceManager;
import com.tplus.transform.runtime.Query;
import com.tplus.transform.runtime.QueryDef;
import com.tplus.transform.runtime.TransformException;
import com.tplus.transform.util.xml.XMLUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

class Persistence implements PersistenceManager {
  private final String table, resource;
  private final MessageDef message;
  private final SimpleServer server;
  private final List<Element> queries;
  private final Logger log;

  Persistence(Element e, MessageDef message, SimpleServer server) {
    table = e.getAttribute("table");
    resource = Field.attr(e, "resource", "transformdb");
    this.message = message;
    this.server = server;
    queries = XMLUtils.getChildElements(e, "query");
    log = Logger.getLogger("volante.runtime.persistence." + message.name);
  }

  private List<Field> columns() {
    List<Field> columns = new ArrayList<Field>();
    for (Field f : message.data) {
      if (!f.isSection() && !f.repeating) {
        columns.add(f);
      }
    }
    return columns;
  }

  private Connection connection() throws SQLException {
    Connection c = server.getConnection(resource);
    StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
    for (Field f : columns()) {
      ddl.append(ddl.charAt(ddl.length() - 1) == '(' ? "" : ", ").append(f.name).append(' ')
          .append(f.type.equals("Integer") ? "BIGINT" : f.type.equals("Decimal")
              ? "DECIMAL(20,4)" : f.type.equals("Boolean") ? "BOOLEAN" : f.type.equals("Date")
              ? "DATE" : "VARCHAR(" + (f.length > 0 ? f.length : 255) + ")");
    }
    c.createStatement().execute(ddl.append(')').toString());
    return c;
  }

  void persist(Map<String, Object> record) throws SQLException {
    log.trace("Persisting " + message.name + " in " + table);
    List<Field> columns = columns();
    StringBuilder names = new StringBuilder(), marks = new StringBuilder();
    for (Field f : columns) {
      names.append(names.length() > 0 ? ", " : "").append(f.name);
      marks.append(marks.length() > 0 ? ", ?" : "?");
    }
    PreparedStatement insert = connection().prepareStatement("INSERT INTO " + table + " ("
        + names + ") VALUES (" + marks + ")");
    for (int i = 0; i < columns.size(); i++) {
      Object value = record.get(columns.get(i).name);
      insert.setObject(i + 1, value instanceof java.util.Date
          ? new java.sql.Date(((java.util.Date) value).getTime()) : value);
    }
    insert.executeUpdate();
  }

  public QueryDef[] getQueries() {
    QueryDef[] defs = new QueryDef[queries.size()];
    for (int i = 0; i < defs.length; i++) {
      defs[i] = getQuery(queries.get(i).getAttribute("name"));
    }
    return defs;
  }

  public QueryDef getQuery(final String name) {
    final Element q = query(name);
    return q == null ? null : new QueryDef() {
      public String getName() {
        return name;
      }

      public String[] getParameters() {
        return split(q.getAttribute("parameters"));
      }

      public String[] getParameterTypes() {
        String[] types = split(q.getAttribute("types"));
        String[] all = new String[getParameters().length];
        for (int i = 0; i < all.length; i++) {
          all[i] = i < types.length ? types[i] : "String";
        }
        return all;
      }
    };
  }

  /** The <query> element of that name, or null. */
  private Element query(String name) {
    for (Element q : queries) {
      if (q.getAttribute("name").equals(name)) {
        return q;
      }
    }
    return null;
  }

  public NormalizedObjectCollection find(Query query) throws TransformException {
    final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    try {
      ResultSet rs = statement("SELECT * FROM ", query).executeQuery();
      while (rs.next()) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (Field f : columns()) {
          Object value = rs.getObject(f.name);
          if (value != null) {
            row.put(f.name, value instanceof java.sql.Date
                ? new java.util.Date(((java.sql.Date) value).getTime()) : value);
          }
        }
        rows.add(row);
      }
    } catch (SQLException e) {
      throw new TransformException(e.getMessage(), e);
    }
    return new Section(rows);
  }

  public int removeMessages(Query query) throws TransformException {
    try {
      return statement("DELETE FROM ", query).executeUpdate();
    } catch (SQLException e) {
      throw new TransformException(e.getMessage(), e);
    }
  }

  /** The query's where clause on the table, its parameters bound in the order it lists them. */
  private PreparedStatement statement(String verb, Query query) throws SQLException,
      TransformException {
    Element q = query(query.getName());
    if (q == null) {
      throw new TransformException("Unknown query " + query.getName());
    }
    log.trace("Executing query " + query.getName());
    String where = q.getAttribute("where");
    PreparedStatement statement = connection().prepareStatement(verb + table
        + (where.length() > 0 ? " WHERE " + where : ""));
    String[] parameters = split(q.getAttribute("parameters"));
    for (int i = 0; i < parameters.length; i++) {
      Object value = query.getParameter(parameters[i]);
      statement.setObject(i + 1, value instanceof java.util.Date
          ? new java.sql.Date(((java.util.Date) value).getTime()) : value);
    }
    return statement;
  }

  private static String[] split(String list) {
    return list.trim().length() == 0 ? new String[0] : list.trim().split("\\s*,\\s*");
  }

  private class Section implements DataObjectSection {
    private final List<Map<String, Object>> rows;

    Section(List<Map<String, Object>> rows) {
      this.rows = rows;
    }

    public int getElementCount() {
      return rows.size();
    }

    public Object getElement(final int index) {
      return new NormalizedObject() {
        public String toXMLString() {
          return Codec.write(message, rows.get(index));
        }
      };
    }
  }
}
