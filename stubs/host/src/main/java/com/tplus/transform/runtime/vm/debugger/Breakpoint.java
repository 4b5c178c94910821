// Stand-in for the designer's class Breakpoint: a place where a debugged run stops.
package com.tplus.transform.runtime.vm.debugger;

public class Breakpoint {
  private final String location;

  public Breakpoint(String location) {
    this.location = location;
  }

  public String toString() {
    return location;
  }
}
