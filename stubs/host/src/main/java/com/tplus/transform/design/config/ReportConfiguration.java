// Stand-in for the designer's class ReportConfiguration: the settings of one report, its tables
// by name.
package com.tplus.transform.design.config;

import java.util.ArrayList;
import java.util.List;

public class ReportConfiguration {
  private final String name;
  private final List<ReportTableConfiguration> items = new ArrayList<ReportTableConfiguration>();

  public ReportConfiguration(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void addItem(ReportTableConfiguration item) {
    items.add(item);
  }

  /** The table of that name, or null. */
  public ReportTableConfiguration getItem(String tableName) {
    for (ReportTableConfiguration item : items) {
      if (item.getName().equals(tableName)) {
        return item;
      }
    }
    return null;
  }

  public List<ReportTableConfiguration> getItems() {
    return items;
  }
}
