// Stand-in for the designer's interface MessageListener: where a job reports its messages.
package com.tplus.transform.util;

import java.io.PrintWriter;

public interface MessageListener {
  void onError(String error);

  void onInfo(String message);

  void onDisplay(String message);

  void onMessage(String message);

  void onStatus(String status);

  void onStatus(String status, Object indicator);

  PrintWriter getErrorWriter();

  PrintWriter getOutputWriter();

  PrintWriter getInfoWriter();
}
