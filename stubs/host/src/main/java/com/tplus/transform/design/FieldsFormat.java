// Stand-in for the designer's class FieldsFormat: an external message's header, data and trailer
// formats (each may be empty).
package com.tplus.transform.design;

public class FieldsFormat extends DesignElement {
  private final DataFormat header, data, trailer;

  public FieldsFormat(String name, DataFormat header, DataFormat data, DataFormat trailer) {
    super(name);
    this.header = header;
    this.data = data;
    this.trailer = trailer;
  }

  public DataFormat getHeaderFormat() {
    return header;
  }

  public DataFormat getDataFormat() {
    return data;
  }

  public DataFormat getTrailerFormat() {
    return trailer;
  }
}
