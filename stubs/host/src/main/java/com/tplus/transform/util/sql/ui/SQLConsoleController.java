// Stand-in for the designer's class SQLConsoleController: a console window on a connection, where
// the typed statements (or the selected ones) run and their result sets, update counts and errors
// are shown; closing it closes the connection.
package com.tplus.transform.util.sql.ui;

import com.tplus.transform.design.ui.MessageWindow;
import com.tplus.transform.swing.UIWork;
import com.tplus.transform.swing.UIWorker;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.sql.connection.ConnectionInfo;
import com.tplus.transform.util.sql.connection.ExecSQL;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class SQLConsoleController {
  public static void show(ConnectionInfo info, IConfiguration config, Frame owner)
      throws Exception {
    final ExecSQL exec = new ExecSQL(info);
    final MessageWindow results = new MessageWindow("Results");
    exec.setOutputStream(results.getOutputWriter());
    exec.setErrorStream(results.getErrorWriter());
    final JTextArea statements = new JTextArea(8, 70);
    statements.setName("statements");
    final Action execute = new AbstractAction("Execute") {
      public void actionPerformed(ActionEvent e) {
        final String sql = statements.getSelectedText() != null ? statements.getSelectedText()
            : statements.getText();
        setEnabled(false);
        new UIWorker(new UIWork() {
          public Object construct() {
            exec.executeScript(sql);
            return null;
          }

          public void finished() {
            setEnabled(true);
          }
        }).start();
      }
    };
    execute.putValue(Action.SHORT_DESCRIPTION, 
        "Runs the statements, or the selected ones (Ctrl+Enter)");
    statements.getInputMap().put(KeyStroke.getKeyStroke("ctrl ENTER"), "execute");
    statements.getActionMap().put("execute", execute);

    JDialog window = new JDialog(owner, "SQL Console - " + info.getName(), false);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(new JButton(execute));
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(statements),
        results);
    split.setResizeWeight(0.3);
    window.getContentPane().add(buttons, BorderLayout.NORTH);
    window.getContentPane().add(split, BorderLayout.CENTER);
    window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    window.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        try {
          exec.exit();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    });
    window.setSize(800, 550);
    window.setLocationRelativeTo(owner);
    window.setVisible(true);
  }
}
