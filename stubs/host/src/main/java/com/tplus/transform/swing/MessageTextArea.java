// Stand-in for the designer's class MessageTextArea: a message area with writers that append to
// it from any thread (normal and error text alike, in the area's colour), and a context menu of
// Copy, Clear and the actions its owner adds.
package com.tplus.transform.swing;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class MessageTextArea extends JTextArea {
  private final ActionList contextActions = new ActionList();
  private final PrintWriter writer = new PrintWriter(new Writer() {
    public void write(char[] buf, int off, int len) {
      appendOutputText(new String(buf, off, len));
    }

    public void flush() {
    }

    public void close() {
    }
  }, true);

  public MessageTextArea(int rows, int columns) {
    super(rows, columns);
  }

  public void clear() {
    setText("");
  }

  /** Replaces the text by the error; null clears it. */
  public void setErrorText(String error) {
    setText(error == null ? "" : error);
  }

  public void appendErrorText(String text) {
    appendOutputText(text);
  }

  /** Appends on the event thread. */
  public void appendOutputText(final String text) {
    SwingUtils.invokeNowOrLater(new Runnable() {
      public void run() {
        append(text);
      }
    });
  }

  public PrintWriter getOutputWriter() {
    return writer;
  }

  public PrintWriter getErrorWriter() {
    return writer;
  }

  public PrintWriter getInfoWriter() {
    return writer;
  }

  public PrintWriter getAsWriter() {
    return writer;
  }

  /** The text of the line holding the caret. */
  public String getCurrentLineText() {
    try {
      int line = getLineOfOffset(getCaretPosition());
      return getText(getLineStartOffset(line), getLineEndOffset(line) - getLineStartOffset(line));
    } catch (BadLocationException e) {
      return "";
    }
  }

  public ActionList getContextMenuActions() {
    return contextActions;
  }

  /** A right click puts the caret where it is (unless text is selected) and opens the menu. */
  public void enableContextMenus() {
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (SwingUtils.isContextMenuEvent(e)) {
          if (getSelectionStart() == getSelectionEnd()) {
            setCaretPosition(viewToModel2D(e.getPoint()));
          }
          List<Action> actions = new ArrayList<Action>();
          actions.add(new AbstractAction("Copy") {
            public void actionPerformed(ActionEvent ev) {
              copy();
            }
          });
          actions.add(new AbstractAction("Clear") {
            public void actionPerformed(ActionEvent ev) {
              clear();
            }
          });
          if (!contextActions.getActions().isEmpty()) {
            actions.add(null);
            actions.addAll(contextActions.getActions());
          }
          PopupMenuAction.createPopupMenu(actions).show(MessageTextArea.this, e.getX(), e.getY());
        }
      }
    });
  }
}
