// Stand-in for the designer's class AutoCompleteCombo: completes the text typed in an editable
// combo with the first item it begins.
package com.tplus.transform.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class AutoCompleteCombo extends KeyAdapter {
  private final JComboBox combo;
  private final boolean caseSensitive;

  public AutoCompleteCombo(JComboBox combo, boolean caseSensitive) {
    this.combo = combo;
    this.caseSensitive = caseSensitive;
    combo.setEditable(true);
    combo.getEditor().getEditorComponent().addKeyListener(this);
  }

  public void keyTyped(final KeyEvent e) {
    if (Character.isISOControl(e.getKeyChar())) {
      return;
    }
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JTextComponent editor = (JTextComponent) combo.getEditor().getEditorComponent();
        String typed = editor.getText().substring(0, editor.getCaretPosition());
        for (int i = 0; i < combo.getItemCount(); i++) {
          String item = String.valueOf(combo.getItemAt(i));
          if (item.regionMatches(!caseSensitive, 0, typed, 0, typed.length())) {
            editor.setText(item);
            editor.select(typed.length(), item.length());
            return;
          }
        }
      }
    });
  }
}
