// Stand-in for the designer's class NormalizedFormatDataGenSpec: the spec of an internal message.
package com.tplus.transform.design.datagen;

public class NormalizedFormatDataGenSpec extends DataGenSpec {
}
