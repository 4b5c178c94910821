// Part of the designer stand-in: the text of a JEditTextArea, drawn and edited as a plain text
// area. It does not take the focus: its JEditTextArea does and passes the keys on to it.
package com.tplus.transform.swing.text;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

public class TextAreaPainter extends JTextArea {
  private final SpecialCharPainter specialCharPainter = new SpecialCharPainter();

  TextAreaPainter() {
    setFocusable(false);
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  /** Line spacing is the plain text area's own here. */
  public void setInterLineSpacing(int spacing) {
  }

  /** Line ends are not drawn here. */
  public void setShowCRLF(boolean show) {
  }

  /** The caret line is not highlighted here. */
  public void setLineHighlightEnabled(boolean enabled) {
  }

  public SpecialCharPainter getSpecialCharPainter() {
    return specialCharPainter;
  }

  void processKey(KeyEvent e) {
    processKeyEvent(e);
  }

  /** The message of the error marked where the mouse is. */
  public String getToolTipText(MouseEvent e) {
    int offset = viewToModel2D(e.getPoint());
    for (Highlighter.Highlight h : getHighlighter().getHighlights()) {
      if (h.getPainter() instanceof JEditTextArea.ErrorPainter && h.getStartOffset() <= offset
          && offset <= h.getEndOffset()) {
        return ((JEditTextArea.ErrorPainter) h.getPainter()).message;
      }
    }
    return null;
  }

  int lineStart(int line) {
    try {
      return getLineStartOffset(Math.max(0, Math.min(line, getLineCount() - 1)));
    } catch (BadLocationException e) {
      return 0;
    }
  }

  /** How characters that cannot be printed are drawn; plain here. */
  public static class SpecialCharPainter {
    public void setMaxPrintableChar(int max) {
    }
  }
}
