// Stand-in for the designer's interface IAddin: a plug-in the designer creates and starts.
package com.tplus.transform.design.app.ext;

public interface IAddin {
  boolean init(IApplication app);

  void exit(IApplication app);
}
