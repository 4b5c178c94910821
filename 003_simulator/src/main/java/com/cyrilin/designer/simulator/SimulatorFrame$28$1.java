package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.text.TextEditComponent;

import java.awt.event.ActionEvent;

/**
 * Clear action for the text area popup. It is added whether or not the area is editable, and it
 * empties the text through setText.
 */
class SimulatorFrame$28$1 extends ExtendedAction {
    final SimulatorFrame$28 outer;
    private final TextEditComponent textArea;
  
    SimulatorFrame$28$1(
        final SimulatorFrame$28 outer,
        String name,
        String description,
        TextEditComponent textArea) {
      super(name, description);
      this.outer = outer;
      this.textArea = textArea;
    }
    
    public void actionPerformed(ActionEvent e) {
      this.textArea.setText("");
    }
  
  }
