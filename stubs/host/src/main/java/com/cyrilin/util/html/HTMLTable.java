package com.cyrilin.util.html;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of a list of row objects, used like a display tag without a servlet container: set the
 * page context and the list, doStartTag, add the columns, doEndTag. When the request's
 * "exportType" is 1 it writes the table as CSV to the page context's writer: a header row of the
 * column titles (property "export.csv.include_header" "true"), then one row per list item. Cells
 * holding commas, quotes or line breaks are quoted; null cells are empty.
 */
public class HTMLTable {
  /** The request's "exportType" value that asks for CSV. */
  private static final String CSV = "1";

  private final List<TableColumn> columns = new ArrayList<TableColumn>();
  private final Map<String, String> properties = new HashMap<String, String>();
  private ClassLoader contextClassLoader;
  private PageContext pageContext;
  private List list;
  private String name;
  private String export;

  /** The loader of the provider and decorator classes the columns name. */
  public void setContextClassLoader(ClassLoader contextClassLoader) {
    this.contextClassLoader = contextClassLoader;
  }

  public void setPageContext(PageContext pageContext) {
    this.pageContext = pageContext;
  }

  /** The rows. */
  public void setList(List list) {
    this.list = list;
  }

  /** The table's name: only a label (settings are kept under it), not where the rows are. */
  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** The HTML export banner's setting; this table writes no HTML, so it only keeps it. */
  public void setExport(String export) {
    this.export = export;
  }

  /** Starts the table: the columns follow. */
  public void doStartTag() {
    columns.clear();
  }

  public void addColumn(TableColumn column) {
    columns.add(column);
  }

  /** The columns in their order; changes to this list change the table. */
  public List<TableColumn> getColumns() {
    return columns;
  }

  public void setProperty(String key, String value) {
    properties.put(key, value);
  }

  /** Ends the table and writes it. */
  public void doEndTag() throws IOException {
    String type = pageContext.getRequest().getParameter("exportType");
    if (!CSV.equals(type)) {
      throw new IOException("Export type " + type + " is not supported; 1 (CSV) is");
    }
    PrintWriter out = pageContext.getOut();
    int n = columns.size();
    if ("true".equals(properties.get("export.csv.include_header"))) {
      String[] titles = new String[n];
      for (int i = 0; i < n; i++) {
        titles[i] = columns.get(i).getTitle();
      }
      writeRow(out, titles);
    }
    ValueProvider[] providers = new ValueProvider[n];
    ColumnDecorator[] decorators = new ColumnDecorator[n];
    boolean decorated = "true".equals(properties.get("export.decorated"));
    for (int i = 0; i < n; i++) {
      TableColumn column = columns.get(i);
      providers[i] = column.getValueProviderInstance();
      if (providers[i] == null && column.getValueProvider() != null) {
        providers[i] = (ValueProvider) create(column.getValueProvider(), column);
      }
      if (decorated && column.getDecorator() != null) {
        decorators[i] = (ColumnDecorator) create(column.getDecorator(), column);
      }
    }
    for (Object row : list) {
      String[] cells = new String[n];
      for (int i = 0; i < n; i++) {
        TableColumn column = columns.get(i);
        Object value;
        if (providers[i] != null) {
          value = providers[i].getValue(row, column.getProperty());
        } else if (column.getValueProvider() != null || column.getProperty().length() == 0) {
          value = null;
        } else {
          value = property(row, column);
        }
        cells[i] = decorators[i] != null ? decorators[i].decorate(value)
            : value == null ? null : value.toString();
      }
      writeRow(out, cells);
    }
    out.flush();
  }

  /** An instance of the named class, or null when it is missing and the column allows that. */
  private Object create(String className, TableColumn column) {
    try {
      Class c;
      try {
        c = Class.forName(className, true,
            contextClassLoader != null ? contextClassLoader : getClass().getClassLoader());
      } catch (ClassNotFoundException e) {
        c = Class.forName(className, true, getClass().getClassLoader());
      }
      return c.getDeclaredConstructor().newInstance();
    } catch (ClassNotFoundException e) {
      if (column.isIgnoreIfNoExist()) {
        return null;
      }
      throw new IllegalStateException("No class " + className + " for column "
          + column.getTitle(), e);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + className, e);
    }
  }

  /** The row's bean property named by the column. */
  private static Object property(Object row, TableColumn column) {
    try {
      for (PropertyDescriptor p : Introspector.getBeanInfo(row.getClass())
          .getPropertyDescriptors()) {
        if (p.getName().equals(column.getProperty()) && p.getReadMethod() != null) {
          return p.getReadMethod().invoke(row);
        }
      }
    } catch (IntrospectionException | ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot read " + column.getProperty() + " of " + row, e);
    }
    if (column.isIgnoreIfNoExist()) {
      return null;
    }
    throw new IllegalStateException("No property " + column.getProperty() + " in "
        + row.getClass().getName());
  }

  private static void writeRow(PrintWriter out, String[] cells) {
    StringBuilder line = new StringBuilder();
    for (int i = 0; i < cells.length; i++) {
      if (i > 0) {
        line.append(',');
      }
      String cell = cells[i] == null ? "" : cells[i];
      if (cell.indexOf(',') >= 0 || cell.indexOf('"') >= 0 || cell.indexOf('\n') >= 0
          || cell.indexOf('\r') >= 0) {
        cell = '"' + cell.replace("\"", "\"\"") + '"';
      }
      line.append(cell);
    }
    out.print(line.append('\n'));
  }
}
