// Stand-in for the designer's interface UIWork: construct() runs on a worker thread, then
// finished() on the event thread.
package com.tplus.transform.swing;

public interface UIWork {
  Object construct();

  void finished();
}
