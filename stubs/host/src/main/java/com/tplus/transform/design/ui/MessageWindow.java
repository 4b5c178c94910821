// Stand-in for the designer's class MessageWindow: an output window with writers for normal and
// (red) error text, usable from any thread.
package com.tplus.transform.design.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MessageWindow extends JPanel {
  private final String name;
  private final JTextPane text = new JTextPane();
  private final PrintWriter outputWriter = new PrintWriter(new TextWriter(null), true);
  private final PrintWriter errorWriter;

  public MessageWindow(String name) {
    super(new BorderLayout());
    this.name = name;
    SimpleAttributeSet error = new SimpleAttributeSet();
    StyleConstants.setForeground(error, Color.RED);
    errorWriter = new PrintWriter(new TextWriter(error), true);
    text.setEditable(false);
    add(new JScrollPane(text), BorderLayout.CENTER);
  }

  public Icon getIcon() {
    return null;
  }

  public String getWindowName() {
    return name;
  }

  public PrintWriter getOutputWriter() {
    return outputWriter;
  }

  public PrintWriter getErrorWriter() {
    return errorWriter;
  }

  private class TextWriter extends Writer {
    private final SimpleAttributeSet style;

    TextWriter(SimpleAttributeSet style) {
      this.style = style;
    }

    public void write(char[] buf, int off, int len) {
      final String s = new String(buf, off, len);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            text.getDocument().insertString(text.getDocument().getLength(), s, style);
          } catch (BadLocationException e) {
            throw new IllegalStateException(e);
          }
        }
      });
    }

    public void flush() {
    }

    public void close() {
    }
  }
}
