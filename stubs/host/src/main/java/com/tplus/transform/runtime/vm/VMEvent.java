// Stand-in for the designer's interface VMEvent: an event of a running flow.
package com.tplus.transform.runtime.vm;

public interface VMEvent {
}
