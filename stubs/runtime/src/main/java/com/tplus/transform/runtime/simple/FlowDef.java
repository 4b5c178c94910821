// Part of the runtime stand-in: a message flow, from <flow name> with <input name message|type/>
// entries and <activity name .../> steps run in order on named variables:
//   map="Mapping" from="a[,b]" to="c"    runs a mapping; c holds its (first) destination message
//   set="v" value="expression"           sets a variable
//   validate="v" [validation="Default"]  validates a message variable; errors end the flow
//   persist="v"                          persists an internal message variable
//   output="v or expression" [channel]   writes a message variable in its standard, or the value
package com.tplus.transform.runtime.simple;

import com.tplus.transform.runtime.DataObject;
import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.util.xml.XMLUtils;

import java.util.List;

import org.w3c.dom.Element;

class FlowDef implements MessageFlow {
  final String name;
  final List<Element> inputs, activities;

  FlowDef(Element e) {
    name = e.getAttribute("name");
    inputs = XMLUtils.getChildElements(e, "input");
    activities = XMLUtils.getChildElements(e, "activity");
  }

  /** One field an input: a message input is a "RawMessage", any other has its type. */
  public DataObject createInputDataObject() {
    return new DataObject() {
      public int getFieldCount() {
        return inputs.size();
      }

      public String getFieldName(int index) {
        return inputs.get(index).getAttribute("name");
      }

      public String getFieldType(int index) {
        Element input = inputs.get(index);
        return input.getAttribute("message").length() > 0 ? "RawMessage"
            : Field.attr(input, "type", "String");
      }
    };
  }
}
