// Stand-in for the designer's class VMEvent: something that happened in a run.
package com.tplus.transform.runtime.vm;

public class VMEvent {
  private final String description;

  public VMEvent(String description) {
    this.description = description;
  }

  public String toString() {
    return description;
  }
}
