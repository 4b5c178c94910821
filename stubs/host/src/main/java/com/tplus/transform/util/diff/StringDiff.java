// Stand-in for the designer's class StringDiff: a line diff of two texts as HTML.
package com.tplus.transform.util.diff;

import com.github.difflib.text.DiffRow;
import com.github.difflib.text.DiffRowGenerator;

import java.util.Arrays;
import java.util.List;

public class StringDiff {
  /** The lines of the second text, removed lines struck out in red, added ones in green. */
  public static String diff(String text1, String text2) {
    DiffRowGenerator generator = DiffRowGenerator.create().showInlineDiffs(false).build();
    List<DiffRow> rows = generator.generateDiffRows(Arrays.asList(text1.split("\\r?\\n", -1)),
        Arrays.asList(text2.split("\\r?\\n", -1)));
    StringBuilder html = new StringBuilder();
    for (DiffRow row : rows) {
      if (row.getTag() != DiffRow.Tag.INSERT && row.getTag() != DiffRow.Tag.EQUAL) {
        html.append("<font color=\"red\"><s>").append(row.getOldLine()).append("</s></font><br>");
      }
      if (row.getTag() != DiffRow.Tag.DELETE) {
        boolean equal = row.getTag() == DiffRow.Tag.EQUAL;
        html.append(equal ? "" : "<font color=\"green\">").append(row.getNewLine())
            .append(equal ? "" : "</font>").append("<br>");
      }
    }
    return html.toString();
  }
}
