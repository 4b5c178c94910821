// Stand-in for the designer's interface LookupContext: what one deployed application offers.
package com.tplus.transform.runtime;

import javax.naming.NamingException;

public interface LookupContext {
  MessageFlow lookupMessageFlow(String name) throws NamingException;

  BusinessTransaction lookupBusinessTransaction(String name) throws NamingException;

  /** An object bound under the name, such as a client. */
  Object lookup(String name) throws NamingException;

  String[] getExternalMessages();

  String[] getBatchMessages();

  String[] getMessageMappings();

  String[] getInternalMessages();

  String[] getInputFormats();

  String[] getOutputFormats();

  String[] getMessageFlows() throws NamingException;
}
