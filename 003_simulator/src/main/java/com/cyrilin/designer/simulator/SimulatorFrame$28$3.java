package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.text.TextEditComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimulatorFrame$28$3 implements ActionListener {
    final SimulatorFrame$28 outer;
    private final TextEditComponent textArea;
  
    SimulatorFrame$28$3(
        final SimulatorFrame$28 outer,
        TextEditComponent textArea) {
      this.outer = outer;
      this.textArea = textArea;
    }
    
    /**
     * Copy leaves the text unchanged, so the popup offers it for read-only areas too.
     */
    public void actionPerformed(ActionEvent ae) {
      this.textArea.copy();
    }
  }
