package com.cyrilin.designer.simulator.java;

import com.cyrilin.designer.simulator.InputPanel;
import com.cyrilin.designer.simulator.Simulator;
import com.cyrilin.designer.simulator.java.query.QueryPanel;

/**
 * Input panel for the JavaSimulator.
 * 
 *  Adds the query tab.
 *  
 */
public class JavaInputPanel extends InputPanel {

    /**
     * Query panel shown in the Query tab.
     */
    private QueryPanel queryPanel;


    /**
     * Creates a JavaInputPanel object.
     * @param simulator Value for simulator
     */
    JavaInputPanel(Simulator simulator) {
        super(simulator);
        // The simulator must be a JavaSimulator, otherwise this cast throws ClassCastException
        // during construction.
        queryPanel = new QueryPanel((JavaSimulator)simulator);
        inputTabbedPane.addTab("Query",  queryPanel);
    }
    
    public void onDeploy() {
        // The query panel is told about the deploy before the base panel's own onDeploy runs.
        queryPanel.onDeploy();
        super.onDeploy();
    }
  
}
