// Stand-in for the designer's composer: opens cartridge files and project files (<project
// name="..."> with <cartridge file="..."/> entries relative to the project). A cartridge file:
//
// <cartridge name="Example">
//   <build platform="Java/EJB">...</build>          the build record (read by GenerationInfo)
//   <message name="OrderXML" type="external" standard="XML" [description="..."]>
//       standard: "XML", "ASCII Fixed", "ASCII Delimited" (may have delimiter=","), "Universal"
//     <header> field* </header>     header, data and trailer are optional (missing: empty)
//     <data> field* </data>
//     <trailer> field* </trailer>
//   </message>
//   <message name="Customer" type="internal" [description="..."]>
//     field*                                      its normalized format
//   </message>
//   <mapping name="OrderToCustomer" [description="..."]>
//     <source message="OrderXML"/>                one or more
//     <destination message="Customer">            one or more
//       <rule field="name" from="OrderXML.customer, OrderXML.first"
//             rule="OrderXML.customer.toUpperCase()" comment="..."/>
//     </destination>
//   </mapping>
// </cartridge>
//
// field: <field name="id" type="String|Integer|Decimal|Date|Boolean|Section" length="10"
//               mandatory="true|false" cardinality="1|0..1|0..n|1..n" description="...">
//          <facet name="length|enumeration|..." value="..."/>*     (XML messages)
//          field*                                   (the fields it holds; it is then a Section)
//        </field>
// Defaults: type String, mandatory false, cardinality "1" when mandatory else "0..1". A rule's
// field is the destination field's path in its message, names joined by "." ("address.city");
// its from entries are comma-separated. Elements of other names are skipped, so that readers of
// other parts of the file can share it.
package com.tplus.transform.design.composer;

import com.tplus.transform.design.BaseMappingRules;
import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.DataField;
import com.tplus.transform.design.DataFormat;
import com.tplus.transform.design.Entity;
import com.tplus.transform.design.ExternalMessage;
import com.tplus.transform.design.FieldsFormat;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.design.MessageMapping;
import com.tplus.transform.design.NormalizedFormat;
import com.tplus.transform.design.ServiceElement;
import com.tplus.transform.design.VolanteProject;
import com.tplus.transform.design.validation.Facet;
import com.tplus.transform.design.xml.XMLDataField;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VolanteComposer {
  /** A cartridge or a project, as the file's root element says. */
  public Entity open(String path) throws Exception {
    Element root = XMLUtils.createDocument(path).getDocumentElement();
    if (root.getNodeName().equals("project")) {
      VolanteProject project = new VolanteProject(root.getAttribute("name"), path);
      NodeList list = root.getElementsByTagName("cartridge");
      for (int i = 0; i < list.getLength(); i++) {
        File file = new File(new File(path).getAbsoluteFile().getParentFile(),
            ((Element) list.item(i)).getAttribute("file"));
        project.getCartridges().add(openCartridge(file.getPath()));
      }
      return project;
    }
    return openCartridge(path);
  }

  public Cartridge openCartridge(String path) throws Exception {
    Element root = XMLUtils.createDocument(path).getDocumentElement();
    if (!root.getNodeName().equals("cartridge")) {
      throw new IllegalArgumentException(path + " is not a cartridge file");
    }
    Cartridge cartridge = new Cartridge(root.getAttribute("name"), path);
    // one pass per kind of element, messages first, since mappings name them
    for (Element e : children(root, "message")) {
      cartridge.getServiceElements().add(readMessage(e));
    }
    for (Element e : children(root, "mapping")) {
      cartridge.getServiceElements().add(readMapping(e, cartridge));
    }
    return cartridge;
  }

  private ServiceElement readMessage(Element e) {
    String name = e.getAttribute("name");
    String type = e.getAttribute("type");
    if (type.equals("internal")) {
      NormalizedFormat format = new NormalizedFormat();
      readFields(e, format.getFields(), 1, false);
      return new InternalMessage(name, format);
    }
    if (type.equals("external")) {
      String standard = e.getAttribute("standard");
      boolean xml = standard.equals("XML");
      return new ExternalMessage(name, standard, new FieldsFormat(readFormat(e, "header", xml),
          readFormat(e, "data", xml), readFormat(e, "trailer", xml)));
    }
    throw new IllegalArgumentException("Message " + name + " has type \"" + type
        + "\", not internal or external");
  }

  private DataFormat readFormat(Element message, String part, boolean xml) {
    DataFormat format = new DataFormat();
    Element e = XMLUtils.getSingleChildElement(message, part);
    if (e != null) {
      readFields(e, format.getFields(), 1, xml);
    }
    return format;
  }

  private void readFields(Element parent, List<DataField> fields, int depth, boolean xml) {
    for (Element e : children(parent, "field")) {
      boolean section = !children(e, "field").isEmpty();
      String name = e.getAttribute("name");
      String type = section ? "Section"
          : e.hasAttribute("type") ? e.getAttribute("type") : "String";
      DataField field = xml ? new XMLDataField(name, type, depth)
          : new DataField(name, type, depth);
      if (e.hasAttribute("length")) {
        field.setLength(Integer.parseInt(e.getAttribute("length")));
      }
      field.setMandatory(Boolean.parseBoolean(e.getAttribute("mandatory")));
      if (e.hasAttribute("cardinality")) {
        field.setCardinality(e.getAttribute("cardinality"));
      }
      if (e.hasAttribute("description")) {
        field.setDescription(e.getAttribute("description"));
      }
      if (xml) {
        for (Element facet : children(e, "facet")) {
          ((XMLDataField) field).getFacets().getFacets()
              .add(new Facet(facet.getAttribute("name"), facet.getAttribute("value")));
        }
      }
      readFields(e, field.getFields(), depth + 1, xml);
      fields.add(field);
    }
  }

  private MessageMapping readMapping(Element e, Cartridge cartridge) {
    String name = e.getAttribute("name");
    List<DataFormat> formats = new ArrayList<DataFormat>();
    List<Element> destinations = children(e, "destination");
    List<List<DataFormat>> formatsOf = new ArrayList<List<DataFormat>>();
    for (Element destination : destinations) {
      String message = destination.getAttribute("message");
      ServiceElement element = cartridge.getServiceElement(message);
      List<DataFormat> own = new ArrayList<DataFormat>();
      if (element instanceof InternalMessage) {
        own.add(((InternalMessage) element).getNormalizedFormat());
      } else if (element instanceof ExternalMessage) {
        FieldsFormat f = ((ExternalMessage) element).getFieldsFormat();
        own.add(f.getHeaderFormat());
        own.add(f.getDataFormat());
        own.add(f.getTrailerFormat());
      } else {
        throw new IllegalArgumentException("Mapping " + name + ": no message " + message);
      }
      formats.addAll(own);
      formatsOf.add(own);
    }
    BaseMappingRules rules = new BaseMappingRules(formats.toArray(new DataFormat[0]));
    for (int i = 0; i < destinations.size(); i++) {
      for (Element rule : children(destinations.get(i), "rule")) {
        String path = rule.getAttribute("field");
        DataField field = findField(formatsOf.get(i), path);
        if (field == null) {
          throw new IllegalArgumentException("Mapping " + name + ": message "
              + destinations.get(i).getAttribute("message") + " has no field " + path);
        }
        List<String> from = new ArrayList<String>();
        for (String source : rule.getAttribute("from").split(",")) {
          if (source.trim().length() > 0) {
            from.add(source.trim());
          }
        }
        rules.setRule(field, from, rule.hasAttribute("rule") ? rule.getAttribute("rule") : null,
            rule.hasAttribute("comment") ? rule.getAttribute("comment") : null);
      }
    }
    return new MessageMapping(name, rules);
  }

  /** The field at the path (names joined by ".") in one of the formats, or null. */
  private static DataField findField(List<DataFormat> formats, String path) {
    for (DataFormat format : formats) {
      List<DataField> fields = format.getFields();
      DataField found = null;
      for (String name : path.split("\\.")) {
        found = null;
        for (DataField field : fields) {
          if (field.getName().equals(name)) {
            found = field;
          }
        }
        if (found == null) {
          break;
        }
        fields = found.getFields();
      }
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static List<Element> children(Element parent, String name) {
    List<Element> found = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && n.getNodeName().equals(name)) {
        found.add((Element) n);
      }
    }
    return found;
  }
}
