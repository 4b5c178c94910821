package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.text.TextEditComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimulatorFrame$28$4 implements ActionListener {
    final SimulatorFrame$28 outer;
    private final TextEditComponent textArea;
  
    SimulatorFrame$28$4(
        final SimulatorFrame$28 outer,
        TextEditComponent textArea) {
      this.outer = outer;
      this.textArea = textArea;
    }
    
    /**
     * Paste changes the text, so like Cut it is offered only on editable areas.
     */
    public void actionPerformed(ActionEvent ae) {
      this.textArea.paste();
    }
  }
