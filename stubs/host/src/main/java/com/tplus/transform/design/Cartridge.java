// Stand-in for the designer's class Cartridge, read from a cartridge file.
package com.tplus.transform.design;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Cartridge extends Entity {
  private final List<ServiceElement> serviceElements = new ArrayList<ServiceElement>();

  public Cartridge(String name, String fileName) throws Exception {
    super(name, fileName, new CartridgeInfo());
  }

  public String getCartridgeDirectory() {
    return new File(getFileName()).getParent();
  }

  public CartridgeInfo getCartridgeInfo() {
    return (CartridgeInfo) getEntityInfo();
  }

  /** The cartridge's messages and mappings, to which the reader adds. */
  public List<ServiceElement> getServiceElements() {
    return serviceElements;
  }

  /** The message or mapping of that name, or null. */
  public ServiceElement getServiceElement(String name) {
    return (ServiceElement) getServiceElementByName(name);
  }

  protected List<ServiceElement> serviceElements() {
    return serviceElements;
  }

  public List getMessageFlows() {
    return elements(MessageFlow.class);
  }

  public List getExternalMessages() {
    return elements(ExternalMessage.class);
  }

  public List getMessageMappings() {
    return elements(MessageMapping.class);
  }

  public List getInternalMessages() {
    return elements(InternalMessage.class);
  }

  private List elements(Class kind) {
    List<ServiceElement> found = new ArrayList<ServiceElement>();
    for (ServiceElement element : serviceElements) {
      if (kind.isInstance(element)) {
        found.add(element);
      }
    }
    return found;
  }

  /** The stand-in's cartridge files are of the current generation. */
  public boolean isV2Cartridge() {
    return true;
  }

}
