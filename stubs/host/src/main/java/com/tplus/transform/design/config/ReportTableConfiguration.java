// Stand-in for the designer's class ReportTableConfiguration: the settings of one table of a
// report, its columns in their order, each with its key, title and whether it is shown.
package com.tplus.transform.design.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportTableConfiguration {
  private final String name;
  private final List<Column> columns = new ArrayList<Column>();

  public ReportTableConfiguration(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** The columns in their order; changes to this list change the settings. */
  public List<Column> getColumns() {
    return columns;
  }

  /**
   * Takes the saved order, titles and visibility of the columns that both know; columns that
   * only these settings know follow, as they were.
   */
  void apply(ReportTableConfiguration saved) {
    Map<String, Column> mine = new LinkedHashMap<String, Column>();
    for (Column c : columns) {
      mine.put(c.getKey(), c);
    }
    List<Column> result = new ArrayList<Column>();
    for (Column s : saved.columns) {
      Column c = mine.remove(s.getKey());
      if (c != null) {
        c.setTitle(s.getTitle());
        c.setVisible(s.isVisible());
        result.add(c);
      }
    }
    result.addAll(mine.values());
    columns.clear();
    columns.addAll(result);
  }

  /** One column: its key (the title the table gives it), its title and whether it is shown. */
  public static class Column {
    private final String key;
    private String title;
    private boolean visible;

    public Column(String key, String title, boolean visible) {
      this.key = key;
      this.title = title;
      this.visible = visible;
    }

    public String getKey() {
      return key;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public boolean isVisible() {
      return visible;
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }
  }
}
