// Stand-in for the designer's interface Breakpoint: where a debugged flow stopped.
package com.tplus.transform.runtime.vm.debugger;

public interface Breakpoint {
}
