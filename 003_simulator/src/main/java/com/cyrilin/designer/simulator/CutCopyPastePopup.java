/*
 * Builds a context menu whose items each send one edit command to a single TextEditComponent:
 * Clear, Cut, Copy and Paste. Clear is an ExtendedAction that makes its own menu item. The other
 * three are plain JMenuItems with one listener class each. The area's editable state is read once,
 * while the menu is built, to decide which items appear.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.text.TextEditComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup for a text area. Commands go to textArea, while the caller shows the menu at the click
 * position.
 */
class CutCopyPastePopup extends JPopupMenu {
    /**
     * The area every item acts on, set once in the constructor and shared with each listener.
     */
    private final TextEditComponent textArea;

    /**
     * The menu is built for each popup, so Cut and Paste follow the area's current editable state.
     */
    CutCopyPastePopup(
        TextEditComponent textArea) {
      this.textArea = textArea;
      {
        JPopupMenu menu = this;

        //Create the popup menu.
        JMenuItem clearMenuItem = new ClearAction(
            this,
            "Clear",
            null,
            textArea).createMenuItem();

        // Cut and Paste items are always created but only added when the area is editable, so a
        // read-only area shows just Copy, a separator and Clear.
        JMenuItem cutMenuItem = new JMenuItem("Cut");
        cutMenuItem.addActionListener(new CutListener(this, textArea));
        
        JMenuItem copyMenuItem = new JMenuItem("Copy");
        copyMenuItem.addActionListener(
          new CopyListener(
            this, 
            textArea));
        
        JMenuItem pasteMenuItem = new JMenuItem("Paste");
        pasteMenuItem.addActionListener(new PasteListener(this, textArea));
        // Cut changes the text, so it is offered only for an editable area; the check is made
        // once, here, and not again when the item is clicked.
        if (textArea.isEditable()) {
          menu.add(cutMenuItem);
        }
        menu.add(copyMenuItem);
        if (textArea.isEditable()) {
          menu.add(pasteMenuItem);
        }

        // The separator keeps Clear apart from the clipboard commands above it.
        menu.addSeparator();
        // Clear is added whatever isEditable returns.
        menu.add(clearMenuItem);
      }
    }

  /**
   * Both the menu label and the handler come from this one action, through createMenuItem.
   */
  static class ClearAction extends ExtendedAction {
    final CutCopyPastePopup outer;
    private final TextEditComponent textArea;

    ClearAction(
        final CutCopyPastePopup outer,
        String name,
        String iconPath,
        TextEditComponent textArea) {
      super(name, iconPath);
      this.outer = outer;
      this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent e) {
      // Replaces the whole text with an empty string, not just the selection.
      this.textArea.setText("");
    }

  }

  /**
   * Each listener keeps the popup and the area; its actionPerformed calls only the area.
   */
  static class CutListener implements ActionListener {
    final CutCopyPastePopup outer;
    private final TextEditComponent textArea;

    CutListener(
        final CutCopyPastePopup outer,
        TextEditComponent textArea) {
      this.outer = outer;
      this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent ae) {
      // Hands the command to the area's own cut.
      this.textArea.cut();
    }
  }

  static class CopyListener implements ActionListener {
    final CutCopyPastePopup outer;
    private final TextEditComponent textArea;

    CopyListener(
        final CutCopyPastePopup outer,
        TextEditComponent textArea) {
      this.outer = outer;
      this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent ae) {
      // Hands the command to the area's own copy.
      this.textArea.copy();
    }
  }

  static class PasteListener implements ActionListener {
    final CutCopyPastePopup outer;
    private final TextEditComponent textArea;

    PasteListener(
        final CutCopyPastePopup outer,
        TextEditComponent textArea) {
      this.outer = outer;
      this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent ae) {
      // Hands the command to the area's own paste.
      this.textArea.paste();
    }
  }
}
