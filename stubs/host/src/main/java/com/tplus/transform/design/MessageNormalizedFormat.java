// Stand-in for the designer's class MessageNormalizedFormat: an internal message's format.
package com.tplus.transform.design;

public class MessageNormalizedFormat extends NormalizedFormat {
  public MessageNormalizedFormat(String messageName) {
    super(messageName);
  }

  public String getMessageName() {
    return getName();
  }
}
