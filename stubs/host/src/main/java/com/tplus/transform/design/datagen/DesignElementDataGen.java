// Stand-in for the designer's interface DesignElementDataGen: generates random instances of an
// element (a message) in its own format or as XML.
package com.tplus.transform.design.datagen;

import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.util.MessageListener;

import java.io.OutputStream;

public interface DesignElementDataGen {
  void setMessageListener(MessageListener listener);

  /** Settings such as "DATA_GEN_SPEC" (a DataGenSpec) and "randomseed" (a Long). */
  void setProperty(String key, Object value) throws DataGenException;

  void initialize() throws DataGenException;

  void generateData(IDesignElement element, OutputStream out) throws Exception;

  void generateDataAsXML(IDesignElement element, OutputStream out) throws Exception;
}
