// Stand-in for the designer's class DesignerHostFrame: the designer's main frame class, whose
// resources the add-ins load.
package com.tplus.transform.design.ui;

public class DesignerHostFrame {
}
