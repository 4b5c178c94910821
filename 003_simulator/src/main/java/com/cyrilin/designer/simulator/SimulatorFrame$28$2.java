package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.text.TextEditComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimulatorFrame$28$2 implements ActionListener {
    final SimulatorFrame$28 outer;
    private final TextEditComponent textArea;
  
    SimulatorFrame$28$2(
        final SimulatorFrame$28 outer,
        TextEditComponent textArea) {
      this.outer = outer;
      this.textArea = textArea;
    }
    
    /**
     * Cut changes the text, so the popup offers this item only when the area is editable.
     */
    public void actionPerformed(ActionEvent ae) {
      this.textArea.cut();
    }
  }
