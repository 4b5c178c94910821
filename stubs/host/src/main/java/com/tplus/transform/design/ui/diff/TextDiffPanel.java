// Stand-in for the designer's class TextDiffPanel: two texts side by side, line against line,
// the removed lines marked red on the left, the added ones green on the right and the changed
// ones yellow on both; the two sides scroll together.
package com.tplus.transform.design.ui.diff;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.diff.DiffOptions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

public class TextDiffPanel extends JPanel {
  private static final Color REMOVED = new Color(255, 210, 210), ADDED = new Color(210, 255, 210),
      CHANGED = new Color(255, 255, 190);
  private final JTextArea left = new JTextArea(), right = new JTextArea();
  private final JTextArea[] numbers = {new JTextArea(), new JTextArea()};
  private final JTextField[] fileFields = {new JTextField(), new JTextField()};
  private final JScrollPane[] scrolls = new JScrollPane[2];
  private final JLabel status = new JLabel(" ");
  private final JToolBar toolBar = new JToolBar();
  private final JMenuBar menuBar = new JMenuBar();
  private String text1 = "", text2 = "";
  private DiffOptions diffOptions = new DiffOptions();
  /** The rows shown: {left line, right line} (null for none), a third entry when changed. */
  private final List<String[]> rows = new ArrayList<String[]>();
  /** The first row of each change, and the change last stepped to. */
  private final List<Integer> changes = new ArrayList<Integer>();
  private int current = -1;

  public TextDiffPanel() {
    super(new BorderLayout());
    JPanel sides = new JPanel(new GridLayout(1, 2, 4, 0));
    sides.add(side(0, left));
    sides.add(side(1, right));
    scrolls[1].getVerticalScrollBar().setModel(scrolls[0].getVerticalScrollBar().getModel());
    scrolls[1].getHorizontalScrollBar().setModel(scrolls[0].getHorizontalScrollBar().getModel());
    toolBar.setFloatable(false);
    JMenu menu = new JMenu("Diff");
    for (Action action : new Action[] {action("Previous Change", this::previous),
        action("Next Change", this::next), action("Export as HTML...", this::exportHTMLReport)}) {
      toolBar.add(action).setFocusable(false);
      menu.add(action);
    }
    menuBar.add(menu);
    JPanel top = new JPanel(new BorderLayout());
    top.add(menuBar, BorderLayout.NORTH);
    top.add(toolBar, BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
    add(sides, BorderLayout.CENTER);
    add(status, BorderLayout.SOUTH);
  }

  private static Action action(String name, final Runnable run) {
    return new AbstractAction(name) {
      public void actionPerformed(ActionEvent e) {
        run.run();
      }
    };
  }

  private JPanel side(int side, JTextArea area) {
    Font font = new Font(Font.MONOSPACED, Font.PLAIN, area.getFont().getSize());
    area.setEditable(false);
    area.setFont(font);
    numbers[side].setEditable(false);
    numbers[side].setFont(font);
    numbers[side].setForeground(Color.GRAY);
    numbers[side].setBackground(new Color(240, 240, 240));
    fileFields[side].setEditable(false);
    scrolls[side] = new JScrollPane(area);
    scrolls[side].setRowHeaderView(numbers[side]);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(fileFields[side], BorderLayout.NORTH);
    panel.add(scrolls[side], BorderLayout.CENTER);
    return panel;
  }

  public void showFileTextField(boolean show) {
    fileFields[0].setVisible(show);
    fileFields[1].setVisible(show);
  }

  public void showStatusBar(boolean show) {
    status.setVisible(show);
  }

  public void showToolbar(boolean show) {
    toolBar.setVisible(show);
  }

  public void showMenuBar(boolean show) {
    menuBar.setVisible(show);
  }

  public void showLineNumber(boolean show) {
    for (int side = 0; side < 2; side++) {
      scrolls[side].setRowHeaderView(show ? numbers[side] : null);
    }
  }

  /** The name shown above the first (left) or the second side. */
  public void setFileName(String name, boolean first) {
    fileFields[first ? 0 : 1].setText(name);
  }

  /** The left text (null for none); a non-empty label replaces the name above it. */
  public void setText1(String text, String label) {
    text1 = text == null ? "" : text;
    if (label != null && !label.isEmpty()) {
      setFileName(label, true);
    }
    compareNow();
  }

  public void setText2(String text, String label) {
    text2 = text == null ? "" : text;
    if (label != null && !label.isEmpty()) {
      setFileName(label, false);
    }
    compareNow();
  }

  /** How lines are compared (null for exactly); shown again at once. */
  public void setDiffOptions(DiffOptions diffOptions) {
    this.diffOptions = diffOptions == null ? new DiffOptions() : diffOptions;
    compareNow();
  }

  /** Whether the texts differ, as compared with the diff options. */
  public boolean hasDiffs() {
    return !changes.isEmpty();
  }

  /** Compares the two texts and shows them. */
  public void compareNow() {
    List<String> a = Arrays.asList(text1.split("\\r?\\n", -1));
    List<String> b = Arrays.asList(text2.split("\\r?\\n", -1));
    rows.clear();
    changes.clear();
    current = -1;
    int i = 0, j = 0;
    for (AbstractDelta<String> delta
        : DiffUtils.diff(a, b, (x, y) -> diffOptions.apply(x).equals(diffOptions.apply(y)))
            .getDeltas()) {
      for (; i < delta.getSource().getPosition(); i++, j++) {
        rows.add(new String[] {a.get(i), b.get(j)});
      }
      changes.add(rows.size());
      List<String> x = delta.getSource().getLines(), y = delta.getTarget().getLines();
      for (int k = 0; k < Math.max(x.size(), y.size()); k++) {
        rows.add(new String[] {k < x.size() ? x.get(k) : null, k < y.size() ? y.get(k) : null, ""});
      }
      i += x.size();
      j += y.size();
    }
    for (; i < a.size(); i++, j++) {
      rows.add(new String[] {a.get(i), b.get(j)});
    }
    JTextArea[] areas = {left, right};
    for (int side = 0; side < 2; side++) {
      List<String> lines = new ArrayList<String>(), lineNumbers = new ArrayList<String>();
      int n = 0;
      for (String[] row : rows) {
        lines.add(row[side] == null ? "" : row[side]);
        lineNumbers.add(row[side] == null ? "" : String.valueOf(++n));
      }
      areas[side].getHighlighter().removeAllHighlights();
      areas[side].setText(String.join("\n", lines));
      areas[side].setCaretPosition(0);
      numbers[side].setText(String.join("\n", lineNumbers) + " ");
    }
    for (int r = 0; r < rows.size(); r++) {
      String[] row = rows.get(r);
      if (row.length > 2 && row[0] != null) {
        mark(left, r, row[1] == null ? REMOVED : CHANGED);
      }
      if (row.length > 2 && row[1] != null) {
        mark(right, r, row[0] == null ? ADDED : CHANGED);
      }
    }
    status.setText(changes.isEmpty() ? "No differences" : changes.size() + " difference(s)");
  }

  private static void mark(JTextArea area, int line, Color color) {
    try {
      area.getHighlighter().addHighlight(area.getLineStartOffset(line), area.getLineEndOffset(line),
          new DefaultHighlighter.DefaultHighlightPainter(color));
    } catch (BadLocationException e) {
      // no such line
    }
  }

  /** Scrolls to the change before the one last shown. */
  public void previous() {
    show(Math.max(current - 1, 0));
  }

  /** Scrolls to the change after the one last shown. */
  public void next() {
    show(Math.min(current + 1, changes.size() - 1));
  }

  private void show(int change) {
    if (change < 0 || change >= changes.size()) {
      return;
    }
    current = change;
    try {
      int offset = left.getLineStartOffset(changes.get(change));
      left.setCaretPosition(offset);
      right.setCaretPosition(right.getLineStartOffset(changes.get(change)));
      Rectangle2D place = left.modelToView2D(offset);
      if (place != null) {
        left.scrollRectToVisible(place.getBounds());
      }
    } catch (BadLocationException e) {
      // no such line
    }
    status.setText("Difference " + (change + 1) + " of " + changes.size());
  }

  /** Asks for a file and writes the comparison there as an HTML table. */
  public void exportHTMLReport() {
    JFileChooser chooser = FileSelector.getFileSelector(JFileChooser.SAVE_DIALOG,
        "Export comparison as HTML", new String[] {"html", "htm"}, "HTML files");
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    String path = chooser.getSelectedFile().getPath();
    path = path.toLowerCase().matches(".*\\.html?") ? path : path + ".html";
    StringBuilder html = new StringBuilder("<html><head><style>"
        + "td{font-family:monospace;white-space:pre;vertical-align:top} td.n{color:gray}"
        + " .r{background:#ffd2d2} .a{background:#d2ffd2} .c{background:#ffffbe}"
        + "</style></head><body><table cellspacing=\"0\"><tr><th colspan=\"2\">"
        + escape(fileFields[0].getText()) + "</th><th colspan=\"2\">"
        + escape(fileFields[1].getText()) + "</th></tr>\n");
    int[] count = {0, 0};
    for (String[] row : rows) {
      html.append("<tr>");
      for (int side = 0; side < 2; side++) {
        String css = row.length < 3 || row[side] == null ? ""
            : row[1 - side] == null ? (side == 0 ? "r" : "a") : "c";
        html.append("<td class=\"n\">").append(row[side] == null ? "" : ++count[side])
            .append("</td><td class=\"").append(css).append("\">")
            .append(row[side] == null ? "" : escape(row[side])).append("</td>");
      }
      html.append("</tr>\n");
    }
    try {
      IOUtil.write(path, html.append("</table></body></html>\n").toString());
    } catch (IOException e) {
      DetailMessagePane.showDetailErrorMessage(this, "Cannot write " + path, e);
    }
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
