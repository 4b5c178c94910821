// Stand-in for the designer's class CartridgeSerializationContextImpl: the serialization context
// of an open cartridge (the CSV exporters do not read it).
package com.tplus.transform.design.composer;

import com.tplus.transform.design.serial.SerializationContext;

public class CartridgeSerializationContextImpl implements SerializationContext {
}
