// Stand-in for the designer's class UIWorker: runs a UIWork with a SwingWorker.
package com.tplus.transform.swing;

import javax.swing.SwingWorker;

public class UIWorker {
  private final SwingWorker<Object, Object> worker;

  public UIWorker(final UIWork work) {
    worker = new SwingWorker<Object, Object>() {
      protected Object doInBackground() {
        return work.construct();
      }

      protected void done() {
        work.finished();
      }
    };
  }

  public void start() {
    worker.execute();
  }
}
