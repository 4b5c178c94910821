// Stand-in for the designer's class BinaryMemoryDataModel: the bytes a BinaryViewer shows.
package com.tplus.transform.swing.binaryviewer;

public class BinaryMemoryDataModel {
  byte[] bytes;

  public BinaryMemoryDataModel(byte[] bytes) {
    this.bytes = bytes;
  }
}
