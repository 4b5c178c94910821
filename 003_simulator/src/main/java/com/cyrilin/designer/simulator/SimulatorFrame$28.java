package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.text.TextEditComponent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup for a text area. Commands go to textArea, while the menu is shown on textAreaCmp at the
 * click position.
 */
class SimulatorFrame$28 extends MouseAdapter {
    private final TextEditComponent textArea;

    private final JComponent textAreaCmp;

    SimulatorFrame$28(
        TextEditComponent textArea, 
        JComponent textAreaCmp) {
      this.textArea = textArea;
      this.textAreaCmp = textAreaCmp;
    }
    /**
     * The menu is rebuilt on each popup trigger, so Cut and Paste follow the area's current
     * editable state.
     */
    public void mouseClicked(MouseEvent me) {
      if (SwingUtils.isPopupTrigger(me)) {
        JPopupMenu menu = new JPopupMenu();

        //Create the popup menu.
        JMenuItem clearMenuItem = new SimulatorFrame$28$1(
            this,
            "Clear",
            null,
            textArea).createMenuItem();

        JMenuItem cutMenuItem = new JMenuItem("Cut");
        cutMenuItem.addActionListener(new SimulatorFrame$28$2(this, textArea));
        
        JMenuItem copyMenuItem = new JMenuItem("Copy");
        copyMenuItem.addActionListener(
          new SimulatorFrame$28$3(
            this, 
            textArea));
        
        JMenuItem pasteMenuItem = new JMenuItem("Paste");
        pasteMenuItem.addActionListener(new SimulatorFrame$28$4(this, textArea));
        if (textArea.isEditable()) {
          menu.add(cutMenuItem);
        }
        menu.add(copyMenuItem);
        if (textArea.isEditable()) {
          menu.add(pasteMenuItem);
        }

        // Clear always appears after the separator, read-only areas included.
        menu.addSeparator();
        menu.add(clearMenuItem);

        menu.show(
          textAreaCmp, 
          me.getX(), 
          me.getY());
      }      
    }
  }
