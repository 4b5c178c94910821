// Stand-in for the designer's class SimpleTaskExecutor: runs a task on its own thread with a wait
// cursor on the component, and shows the exception it throws.
package com.tplus.transform.swing;

import com.tplus.transform.util.AbstractTask;

import java.awt.Cursor;

import javax.swing.JComponent;

public class SimpleTaskExecutor {
  private final JComponent component;
  private final AbstractTask task;

  public SimpleTaskExecutor(JComponent component, AbstractTask task) {
    this.component = component;
    this.task = task;
  }

  public void run() {
    component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    new Thread("Task") {
      public void run() {
        try {
          task.run();
        } catch (final Exception e) {
          SwingUtils.invokeNowOrLater(new Runnable() {
            public void run() {
              DetailMessagePane.showDetailErrorMessage(component, e.getMessage(), "Error", e);
            }
          });
        } finally {
          SwingUtils.invokeNowOrLater(new Runnable() {
            public void run() {
              component.setCursor(null);
            }
          });
        }
      }
    }.start();
  }
}
