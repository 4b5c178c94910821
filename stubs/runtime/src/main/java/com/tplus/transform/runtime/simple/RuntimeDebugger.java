// Part of the runtime stand-in: the debugger of a client's runs. Each flow activity is a step:
// an event for every listener, and a step call too when single stepping; a listener may then
// suspend the run there until it is resumed.
package com.tplus.transform.runtime.simple;

import com.tplus.transform.runtime.vm.VMEvent;
import com.tplus.transform.runtime.vm.debugger.DebugListener;
import com.tplus.transform.runtime.vm.debugger.Debugger;

import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RuntimeDebugger implements Debugger {
  private final List<DebugListener> listeners = new CopyOnWriteArrayList<DebugListener>();
  private volatile boolean singleStep;
  private boolean suspended;

  public void setSingleStep(boolean singleStep) {
    this.singleStep = singleStep;
  }

  public void addDebugListener(DebugListener listener) {
    listeners.add(listener);
  }

  public synchronized void suspend() {
    suspended = true;
  }

  public synchronized void resume() {
    suspended = false;
    notifyAll();
  }

  public void detach() {
    listeners.clear();
    resume();
  }

  void step(String location) throws RemoteException {
    for (DebugListener listener : listeners) {
      listener.onEvent(new VMEvent(location));
      if (singleStep) {
        listener.onStep();
      }
    }
    synchronized (this) {
      try {
        while (suspended) {
          wait();
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new RemoteException("The run was stopped at " + location);
      }
    }
  }
}
