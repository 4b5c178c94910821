// Stand-in for the designer's class DesignElementHTML: here only its two helpers between a
// table's columns and the table's report settings. A column's key is the title the table gives
// it (see TableColumn.getTitle).
package com.tplus.transform.design.serial.html;

import com.cyrilin.util.html.HTMLTable;
import com.cyrilin.util.html.TableColumn;
import com.tplus.transform.design.config.ReportTableConfiguration;
import com.tplus.transform.design.config.ReportTableConfiguration.Column;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DesignElementHTML {
  /** Settings that show the columns as they are. */
  public static ReportTableConfiguration toTableConfiguration(String tableName, List columns) {
    ReportTableConfiguration configuration = new ReportTableConfiguration(tableName);
    for (Object column : columns) {
      String title = ((TableColumn) column).getTitle();
      configuration.getColumns().add(new Column(title, title, true));
    }
    return configuration;
  }

  /**
   * Hides, reorders and retitles the table's columns as the settings say (nothing for null
   * settings), keeping the column objects; columns the settings do not name follow, as they are.
   */
  public static void applyTableConfiguration(HTMLTable table,
      ReportTableConfiguration configuration) {
    if (configuration == null) {
      return;
    }
    Map<String, TableColumn> columns = new LinkedHashMap<String, TableColumn>();
    for (TableColumn column : table.getColumns()) {
      columns.put(column.getTitle(), column);
    }
    List<TableColumn> result = new ArrayList<TableColumn>();
    for (Column setting : configuration.getColumns()) {
      TableColumn column = columns.remove(setting.getKey());
      if (column != null && setting.isVisible()) {
        column.setTitle(setting.getTitle());
        result.add(column);
      }
    }
    result.addAll(columns.values());
    table.getColumns().clear();
    table.getColumns().addAll(result);
  }
}
