// Stand-in for the designer's class UIWorker: runs construct() on a thread of its own, then
// finished() on the event thread; the work is a UIWork or the subclass's own methods.
package com.tplus.transform.swing;

import javax.swing.SwingUtilities;

public class UIWorker {
  private final UIWork work;
  private volatile Thread thread;

  public UIWorker(UIWork work) {
    this.work = work;
  }

  public UIWorker() {
    this(null);
  }

  public Object construct() {
    return work.construct();
  }

  public void finished() {
    work.finished();
  }

  public void start() {
    thread = new Thread("UIWorker") {
      public void run() {
        try {
          construct();
        } finally {
          thread = null;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              finished();
            }
          });
        }
      }
    };
    thread.start();
  }

  /** Stops the thread running construct() (it gets a ThreadDeath); finished() still follows. */
  public void stop() {
    Thread t = thread;
    if (t != null) {
      t.stop();
    }
  }
}
