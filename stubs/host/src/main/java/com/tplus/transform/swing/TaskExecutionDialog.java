// Stand-in for the designer's class TaskExecutionDialog: runs a task on its own thread behind a
// modal dialog that shows its progress and offers Stop, until the task ends.
package com.tplus.transform.swing;

import com.tplus.transform.util.Task;
import com.tplus.transform.util.TaskDisplayer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class TaskExecutionDialog extends JDialog implements TaskDisplayer {
  private final Task task;
  private final JLabel message = new JLabel(" ");
  private final JProgressBar progress = new JProgressBar();

  public TaskExecutionDialog(Frame owner, String title, Task task) {
    super(owner, title, true);
    this.task = task;
    JPanel content = new JPanel(new BorderLayout(8, 8));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(message, BorderLayout.NORTH);
    content.add(progress, BorderLayout.CENTER);
    JButton stop = new JButton("Stop");
    stop.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TaskExecutionDialog.this.task.stop();
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(stop);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    progress.setIndeterminate(true);
    setSize(400, 140);
    setLocationRelativeTo(owner);
  }

  /** Runs the task and returns when it has ended; what it throws is shown. */
  public void showDialog() {
    new Thread("Task") {
      public void run() {
        try {
          task.run(TaskExecutionDialog.this);
        } catch (final Exception e) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              DetailMessagePane.showDetailErrorMessage(TaskExecutionDialog.this, e);
            }
          });
        } finally {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              dispose();
            }
          });
        }
      }
    }.start();
    setVisible(true);
  }

  public void setCompletionStatus(final int total, final int done) {
    SwingUtils.invokeNowOrLater(new Runnable() {
      public void run() {
        progress.setIndeterminate(false);
        progress.setMaximum(total);
        progress.setValue(done);
      }
    });
  }

  public void setProgressMessage(final String text) {
    SwingUtils.invokeNowOrLater(new Runnable() {
      public void run() {
        message.setText(text);
      }
    });
  }

  public void setCompletionMessage(String text) {
    setProgressMessage(text);
  }

  public void setIndeterminate() {
    SwingUtils.invokeNowOrLater(new Runnable() {
      public void run() {
        progress.setIndeterminate(true);
      }
    });
  }

  public void setPartialResult(Object result) {
  }

  public void setProgressErrorMessage(String text) {
    setProgressMessage(text);
  }
}
