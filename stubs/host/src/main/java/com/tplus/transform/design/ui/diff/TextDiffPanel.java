// Stand-in for the designer's class TextDiffPanel: two texts side by side, line against line,
// the removed lines marked red on the left, the added ones green on the right and the changed
// ones yellow on both; the two sides scroll together.
package com.tplus.transform.design.ui.diff;

import com.github.difflib.text.DiffRow;
import com.github.difflib.text.DiffRowGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

public class TextDiffPanel extends JPanel {
  private static final Color REMOVED = new Color(255, 210, 210), ADDED = new Color(210, 255, 210),
      CHANGED = new Color(255, 255, 190);
  private final JTextArea left = new JTextArea(), right = new JTextArea();
  private final JLabel leftLabel = new JLabel(), rightLabel = new JLabel();
  private String text1 = "", text2 = "";

  public TextDiffPanel() {
    super(new GridLayout(1, 2, 4, 0));
    JScrollPane leftScroll = side(left, leftLabel), rightScroll = side(right, rightLabel);
    rightScroll.getVerticalScrollBar().setModel(leftScroll.getVerticalScrollBar().getModel());
    rightScroll.getHorizontalScrollBar().setModel(leftScroll.getHorizontalScrollBar().getModel());
  }

  private JScrollPane side(JTextArea area, JLabel label) {
    area.setEditable(false);
    area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, area.getFont().getSize()));
    JScrollPane scroll = new JScrollPane(area);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(label, BorderLayout.NORTH);
    panel.add(scroll, BorderLayout.CENTER);
    add(panel);
    return scroll;
  }

  public void setText1(String text, String label) {
    text1 = text;
    leftLabel.setText(label);
    compare();
  }

  public void setText2(String text, String label) {
    text2 = text;
    rightLabel.setText(label);
    compare();
  }

  private void compare() {
    List<DiffRow> rows = DiffRowGenerator.create().showInlineDiffs(false).lineNormalizer(s -> s)
        .build().generateDiffRows(Arrays.asList(text1.split("\\r?\\n", -1)),
            Arrays.asList(text2.split("\\r?\\n", -1)));
    StringBuilder a = new StringBuilder(), b = new StringBuilder();
    for (DiffRow row : rows) {
      a.append(row.getOldLine()).append('\n');
      b.append(row.getNewLine()).append('\n');
    }
    left.setText(a.toString());
    right.setText(b.toString());
    for (int i = 0; i < rows.size(); i++) {
      DiffRow.Tag tag = rows.get(i).getTag();
      if (tag == DiffRow.Tag.DELETE || tag == DiffRow.Tag.CHANGE) {
        mark(left, i, tag == DiffRow.Tag.DELETE ? REMOVED : CHANGED);
      }
      if (tag == DiffRow.Tag.INSERT || tag == DiffRow.Tag.CHANGE) {
        mark(right, i, tag == DiffRow.Tag.INSERT ? ADDED : CHANGED);
      }
    }
    left.setCaretPosition(0);
    right.setCaretPosition(0);
  }

  private static void mark(JTextArea area, int line, Color color) {
    try {
      area.getHighlighter().addHighlight(area.getLineStartOffset(line),
          area.getLineEndOffset(line), new DefaultHighlighter.DefaultHighlightPainter(color));
    } catch (BadLocationException e) {
      // no such line
    }
  }
}
