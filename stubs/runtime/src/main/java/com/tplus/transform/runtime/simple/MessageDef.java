// Part of the runtime stand-in: a message of the cartridge file, or an input or output format of
// an internal message, with the standard its text is in.
package com.tplus.transform.runtime.simple;

import com.tplus.transform.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

class MessageDef {
  final String name, kind, standard, delimiter;
  final List<Field> header, data, trailer;
  final List<Element> validations, processings;
  final Persistence persistence;
  /** The internal message whose fields a format has; the message itself otherwise. */
  final MessageDef owner;
  final List<MessageDef> formats = new ArrayList<MessageDef>();

  /** A message: kind "external" (in its standard) or "internal" (in XML). */
  MessageDef(Element e, SimpleServer server) {
    name = e.getAttribute("name");
    owner = this;
    kind = e.getAttribute("type");
    standard = kind.equals("internal") ? "XML" : e.getAttribute("standard");
    delimiter = Field.attr(e, "delimiter", ",");
    header = Field.list(XMLUtils.getSingleChildElement(e, "header"));
    data = kind.equals("internal") ? Field.list(e) : Field.list(XMLUtils.getSingleChildElement(e, "data"));
    trailer = Field.list(XMLUtils.getSingleChildElement(e, "trailer"));
    validations = XMLUtils.getChildElements(e, "validation");
    processings = XMLUtils.getChildElements(e, "processing");
    Element p = XMLUtils.getSingleChildElement(e, "persistence");
    persistence = p == null ? null : new Persistence(p, this, server);
    for (String kind : new String[] {"inputformat", "outputformat"}) {
      for (Element format : XMLUtils.getChildElements(e, kind)) {
        formats.add(new MessageDef(format, kind, this));
      }
    }
  }

  /** An input or output format: the owner's fields in the format's standard. */
  private MessageDef(Element e, String kind, MessageDef owner) {
    name = e.getAttribute("name");
    this.owner = owner;
    this.kind = kind;
    standard = e.getAttribute("standard");
    delimiter = Field.attr(e, "delimiter", ",");
    header = trailer = new ArrayList<Field>();
    data = owner.data;
    validations = owner.validations;
    processings = owner.processings;
    persistence = owner.persistence;
  }

  List<Field> allFields() {
    List<Field> all = new ArrayList<Field>(header);
    all.addAll(data);
    all.addAll(trailer);
    return all;
  }
}
