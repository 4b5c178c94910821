// Stand-in for the designer's interface InfoProvider.
package com.tplus.transform.swing.config;

import javax.swing.Icon;

public interface InfoProvider {
  Icon getIcon();
}
