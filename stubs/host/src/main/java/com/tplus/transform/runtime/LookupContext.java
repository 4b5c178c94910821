// Stand-in for the designer's interface LookupContext: the names and objects a deployed
// application offers, found by name.
package com.tplus.transform.runtime;

import java.rmi.RemoteException;

import javax.naming.NamingException;

public interface LookupContext {
  MessageFlow lookupMessageFlow(String name) throws NamingException;

  BusinessTransaction lookupBusinessTransaction(String name) throws NamingException;

  /** An object bound under the name, such as a client. */
  Object lookup(String name) throws NamingException;

  String[] getMessageFlows() throws NamingException;

  String[] getExternalMessages() throws TransformException, RemoteException, NamingException;

  String[] getBatchMessages() throws TransformException, RemoteException, NamingException;

  String[] getMessageMappings() throws TransformException, RemoteException, NamingException;

  String[] getInternalMessages() throws TransformException, RemoteException, NamingException;

  String[] getInputFormats() throws TransformException, RemoteException, NamingException;

  String[] getOutputFormats() throws TransformException, RemoteException, NamingException;
}
