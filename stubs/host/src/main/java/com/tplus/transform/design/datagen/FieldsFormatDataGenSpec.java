// Stand-in for the designer's class FieldsFormatDataGenSpec: the spec of an external message.
package com.tplus.transform.design.datagen;

public class FieldsFormatDataGenSpec extends DataGenSpec {
}
