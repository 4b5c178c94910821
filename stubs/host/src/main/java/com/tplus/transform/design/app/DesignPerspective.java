// Stand-in for the designer's interface DesignPerspective: a view of the designer's main window.
package com.tplus.transform.design.app;

public interface DesignPerspective {
}
