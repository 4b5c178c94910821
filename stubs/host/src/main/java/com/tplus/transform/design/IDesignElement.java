// Stand-in for the designer's interface IDesignElement: the root of the design model.
package com.tplus.transform.design;

public interface IDesignElement {
}
