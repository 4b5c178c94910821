/*
 * Builds the standalone simulator window. It puts a "Deploy Directory" item and a separator at the
 * top of the File menu, and it ends the JVM once the window has closed. Choosing a directory
 * stores it in the app and deploys it at once.
 */
package com.cyrilin.designer.simulator.java.standalone;

import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.util.IConfiguration;
import com.cyrilin.designer.simulator.Simulator;
import com.cyrilin.designer.simulator.SimulatorFrame;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;

public abstract class SimulatorStandAloneFrame extends SimulatorFrame {
    
    Simulator simulator;
    JavaSimulatorApp app;
    
    public SimulatorStandAloneFrame(Frame ownerFrame, IConfiguration config, JavaSimulatorApp app, Simulator simulator) {
        super(ownerFrame, config, simulator);
        super.initAll();
        this.simulator = simulator;
        this.app = app;
        // Customize the menu system.
        // Add separator.
        fileMenu.add(new JPopupMenu.Separator(), 0);
        // Deploy directory.
        fileMenu.add(createMenuItem("Deploy Directory", "onDeployDirectory"), 0);
        // Closing disposes the window; once it is closed, the process exits with status 0.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
        
    }

    /**
     * Allows one directory only. Cancelling changes nothing; each chosen directory replaces the
     * previous one before deploying.
     */
    public void onDeployDirectory() throws Exception {
        FileSelector fileChooser = getFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle("Select Directory");
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            String pathName = fileChooser.getSelectedFile().getAbsolutePath();
            app.setApplicationDirectory(pathName);
            app.run();
        }
    }
}
