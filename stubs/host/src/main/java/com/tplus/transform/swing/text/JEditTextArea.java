// Stand-in for the designer's class JEditTextArea: a scrolling text editor with a context menu of
// actions, error marks and find. It takes the focus itself and hands keys and mouse clicks to its
// painter, a plain text area that holds the text.
package com.tplus.transform.swing.text;

import com.tplus.transform.swing.PopupMenuAction;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.text.marker.TokenMarker;
import com.tplus.transform.util.Location;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

public class JEditTextArea extends JComponent implements TextEditComponent {
  private final TextAreaPainter painter = new TextAreaPainter();
  private final JScrollPane scroll = new JScrollPane(painter);
  private final List<Action> contextActions = new ArrayList<Action>();
  private String lineSeparator = "\n";
  private String findText;

  /** The argument is not used here. */
  public JEditTextArea(boolean unused) {
    setLayout(new BorderLayout());
    add(scroll);
    scroll.setBorder(null);
    scroll.setFocusable(false);
    scroll.getVerticalScrollBar().setFocusable(false);
    scroll.getHorizontalScrollBar().setFocusable(false);
    setBorder(UIManager.getBorder("ScrollPane.border"));
    setFocusable(true);
    setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
        painter.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
    setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
        painter.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
    // file drops go to the components around
    painter.setDropTarget(null);
    painter.getActionMap().put(DefaultEditorKit.insertBreakAction, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (painter.isEditable()) {
          painter.replaceSelection(lineSeparator);
        }
      }
    });
    addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        painter.getCaret().setVisible(painter.isEditable() && painter.isEnabled());
        painter.getCaret().setSelectionVisible(true);
      }

      public void focusLost(FocusEvent e) {
        painter.getCaret().setVisible(false);
      }
    });
    painter.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        requestFocusInWindow();
        forward(e);
      }

      public void mouseReleased(MouseEvent e) {
        forward(e);
      }

      public void mouseClicked(MouseEvent e) {
        forward(e);
      }
    });
  }

  public JEditTextArea(TextAreaDefaults defaults) {
    this(false);
    setRows(defaults.rows);
    setColumns(defaults.columns);
  }

  /**
   * Mouse clicks on the text reach this area's own listeners too; a right click shows the context
   * actions, added to the menu a listener has just opened, if any.
   */
  private void forward(MouseEvent e) {
    MouseEvent own = javax.swing.SwingUtilities.convertMouseEvent(painter, e, this);
    for (MouseListener l : getMouseListeners()) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED) {
        l.mousePressed(own);
      } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
        l.mouseReleased(own);
      } else {
        l.mouseClicked(own);
      }
    }
    if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtils.isContextMenuEvent(e)
        && !contextActions.isEmpty()) {
      MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
      if (open.length > 0 && open[0] instanceof JPopupMenu
          && ((JPopupMenu) open[0]).getInvoker() == this) {
        JPopupMenu menu = (JPopupMenu) open[0];
        menu.addSeparator();
        for (java.awt.Component item : PopupMenuAction.createPopupMenu(contextActions)
            .getComponents()) {
          menu.add(item);
        }
        menu.pack();
      } else {
        PopupMenuAction.createPopupMenu(contextActions).show(this, own.getX(), own.getY());
      }
    }
  }

  /** Keys typed in this area go to the painter, through this overridable step. */
  protected void processKeyEvent(KeyEvent e) {
    processComponentKeyEvent(e);
  }

  protected void processComponentKeyEvent(KeyEvent e) {
    KeyEvent key = new KeyEvent(painter, e.getID(), e.getWhen(), e.getModifiersEx(),
        e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
    painter.processKey(key);
    if (key.isConsumed()) {
      e.consume();
    }
  }

  public TextAreaPainter getPainter() {
    return painter;
  }

  /** The highlighting of the text; the stand-in draws plain text. */
  public void setTokenMarker(TokenMarker marker) {
  }

  /** What Enter inserts. */
  public void setLineSeparator(String separator) {
    lineSeparator = separator;
  }

  /** An action of the context menu; null adds a separator. Its key stroke works in the area. */
  public void addContextAction(Action action) {
    PopupMenuAction.addContextAction(this, contextActions, action);
  }

  public void setRows(int rows) {
    painter.setRows(rows);
  }

  public void setColumns(int columns) {
    painter.setColumns(columns);
  }

  public void hideScrollBars() {
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  }

  public void setTabSize(int size) {
    painter.setTabSize(size);
  }

  public void setMargin(Insets margin) {
    painter.setMargin(margin);
  }

  public void setEditable(boolean editable) {
    painter.setEditable(editable);
  }

  public boolean isEditable() {
    return painter.isEditable();
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    painter.setEnabled(enabled);
  }

  public String getText() {
    return painter.getText();
  }

  public void setText(String text) {
    painter.setText(text);
    painter.setCaretPosition(0);
  }

  public void append(String text) {
    painter.append(text);
  }

  public Document getDocument() {
    return painter.getDocument();
  }

  public int getDocumentLength() {
    return painter.getDocument().getLength();
  }

  public String getSelectedText() {
    return painter.getSelectedText();
  }

  /** Replaces the selection. */
  public void setSelectedText(String text) {
    painter.replaceSelection(text);
  }

  public void replaceSelection(String text) {
    painter.replaceSelection(text);
  }

  public int getSelectionStart() {
    return painter.getSelectionStart();
  }

  public int getSelectionEnd() {
    return painter.getSelectionEnd();
  }

  public void select(int start, int end) {
    painter.select(start, end);
  }

  public void selectAll() {
    painter.selectAll();
  }

  public int getCaretPosition() {
    return painter.getCaretPosition();
  }

  public void setCaretPosition(int position) {
    painter.setCaretPosition(position);
  }

  public void cut() {
    painter.cut();
  }

  public void copy() {
    painter.copy();
  }

  public void paste() {
    painter.paste();
  }

  public int getLineCount() {
    return painter.getLineCount();
  }

  public int getLineOfOffset(int offset) throws BadLocationException {
    return painter.getLineOfOffset(offset);
  }

  public int getLineStartOffset(int line) throws BadLocationException {
    return painter.getLineStartOffset(line);
  }

  public int getLineEndOffset(int line) throws BadLocationException {
    return painter.getLineEndOffset(line);
  }

  public String getLineText(int line) {
    try {
      int start = painter.getLineStartOffset(line);
      return painter.getText(start, painter.getLineEndOffset(line) - start);
    } catch (BadLocationException e) {
      return null;
    }
  }

  public String getWordLeft(int offset) {
    try {
      int start = Utilities.getWordStart(painter, Math.max(0, offset - 1));
      return painter.getText(start, offset - start);
    } catch (BadLocationException e) {
      return "";
    }
  }

  public int getCaretLine() {
    try {
      return painter.getLineOfOffset(painter.getCaretPosition());
    } catch (BadLocationException e) {
      return 0;
    }
  }

  public int getCaretColumn() {
    return painter.getCaretPosition() - painter.lineStart(getCaretLine());
  }

  /** The x of the offset within the line, in this area. */
  public int offsetToX(int line, int offset) {
    return view(painter.lineStart(line) + offset).x;
  }

  public int lineToY(int line) {
    return view(painter.lineStart(line)).y;
  }

  private Rectangle view(int offset) {
    try {
      Rectangle r = painter.modelToView2D(offset).getBounds();
      Point p = scroll.getViewport().getViewPosition();
      r.translate(-p.x, -p.y);
      return r;
    } catch (BadLocationException e) {
      return new Rectangle();
    }
  }

  public int getFirstLine() {
    try {
      return painter.getLineOfOffset(painter.viewToModel2D(scroll.getViewport().getViewPosition()));
    } catch (BadLocationException e) {
      return 0;
    }
  }

  public void setFirstLine(int line) {
    try {
      Rectangle r = painter.modelToView2D(painter.lineStart(line)).getBounds();
      scroll.getViewport().setViewPosition(new Point(0, r.y));
    } catch (BadLocationException | NullPointerException e) {
      // not laid out yet
    }
  }

  public JComponent getJComponent() {
    return this;
  }

  /** Marks the text from start to end (lines and columns from 1) as wrong, with the message. */
  public void addErrorHighlight(String message, Location start, Location end) {
    int from = offset(start);
    int to = Math.max(from + 1, offset(end));
    try {
      painter.getHighlighter().addHighlight(from, Math.min(to, getDocumentLength()),
          new ErrorPainter(message));
    } catch (BadLocationException e) {
      // outside the text
    }
  }

  private int offset(Location location) {
    int start = painter.lineStart(location.getLine() - 1);
    return Math.min(start + Math.max(0, location.getColumn() - 1), getDocumentLength());
  }

  public void clearErrors() {
    for (Highlighter.Highlight h : painter.getHighlighter().getHighlights()) {
      if (h.getPainter() instanceof ErrorPainter) {
        painter.getHighlighter().removeHighlight(h);
      }
    }
  }

  /** Asks for a text and selects where it next occurs, ignoring case, after the caret. */
  public void onFind() {
    String text = (String) JOptionPane.showInputDialog(this, "Find:", "Find",
        JOptionPane.QUESTION_MESSAGE, null, null, findText);
    if (text != null && text.length() > 0) {
      findText = text;
      find(painter.getCaretPosition());
    }
  }

  public void onFindNext() {
    if (findText == null) {
      onFind();
    } else {
      find(painter.getSelectionEnd());
    }
  }

  /** Searches from the offset to the end, then from the start. */
  private void find(int from) {
    String text = painter.getText().toLowerCase();
    String wanted = findText.toLowerCase();
    int found = text.indexOf(wanted, from);
    if (found < 0) {
      found = text.indexOf(wanted);
    }
    if (found < 0) {
      JOptionPane.showMessageDialog(this, "\"" + findText + "\" not found", "Find",
          JOptionPane.INFORMATION_MESSAGE);
    } else {
      painter.select(found, found + wanted.length());
      painter.getCaret().setSelectionVisible(true);
    }
  }

  /** Underlines an error in red. */
  static class ErrorPainter implements Highlighter.HighlightPainter {
    final String message;

    ErrorPainter(String message) {
      this.message = message;
    }

    public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
      try {
        Rectangle a = c.modelToView2D(p0).getBounds();
        Rectangle b = c.modelToView2D(p1).getBounds();
        g.setColor(Color.RED);
        int y = a.y + a.height - 1;
        int x1 = b.y == a.y ? b.x : a.x + 20;
        for (int x = a.x; x < x1; x += 4) {
          g.drawLine(x, y, x + 2, y - 2);
          g.drawLine(x + 2, y - 2, x + 4, y);
        }
      } catch (BadLocationException e) {
        // outside the text
      }
    }
  }
}
