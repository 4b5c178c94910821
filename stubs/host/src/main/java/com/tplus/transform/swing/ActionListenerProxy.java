// Stand-in for the designer's class ActionListenerProxy: calls the target's public method of the
// given name that takes no arguments, and shows what it throws.
package com.tplus.transform.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

public class ActionListenerProxy implements ActionListener {
  private final Object target;
  private final String methodName;

  public ActionListenerProxy(Object target, String methodName) {
    this.target = target;
    this.methodName = methodName;
  }

  public void actionPerformed(ActionEvent e) {
    Throwable failure;
    try {
      target.getClass().getMethod(methodName).invoke(target);
      return;
    } catch (InvocationTargetException ex) {
      failure = ex.getCause();
    } catch (Exception ex) {
      failure = ex;
    }
    Component owner = target instanceof Component ? (Component) target : null;
    String message = failure.getMessage() != null ? failure.getMessage() : failure.toString();
    DetailMessagePane.showDetailErrorMessage(owner, message, "Error", failure);
  }
}
