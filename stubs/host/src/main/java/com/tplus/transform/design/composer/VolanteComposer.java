// Stand-in for the designer's composer: opens cartridge files and project files (<project
// name="..."> with <cartridge file="..."/> entries relative to the project). A cartridge file:
//
// <cartridge name="Example">
//   <build platform="Java/EJB">...</build>          the build record (read by GenerationInfo)
//   <settings name="codegen.java.general" debugInfo="true"/>*   code-generation settings: the
//       cartridge's property of that name, a Map of the other attributes (a project's too)
//   <message name="OrderXML" type="external" standard="XML" [description="..."]>
//       standard: "XML", "ASCII Fixed", "ASCII Delimited" (may have delimiter=","), "Universal"
//     <header> field* </header>     header, data and trailer are optional (missing: empty)
//     <data> field* </data>
//     <trailer> field* </trailer>
//   </message>
//   <message name="Customer" type="internal" [description="..."]>
//     field*                                      its normalized format
//     <validation name="Named" field="name" rule="name.length() > 1" message="..."/>*
//     <processing name="Capitals"> <set field="name" value="name.toUpperCase()"/>* </processing>*
//     <persistence table="CUSTOMERS"> <query name where parameters types/>* </persistence>
//     <inputformat name="..." standard="..."/>*  <outputformat name="..." standard="..."/>*
//   </message>
//   <mapping name="OrderToCustomer" [description="..."]>
//     <source message="OrderXML"/>                one or more
//     <destination message="Customer">            one or more
//       <rule field="name" from="OrderXML.customer, OrderXML.first"
//             rule="OrderXML.customer.toUpperCase()" comment="..."/>
//     </destination>
//   </mapping>
//   <flow name="PlaceOrder">
//     <input name="order" message="OrderXML"/>  <input name="discount" type="Integer"/>
//     <activity name="..." .../>*               (their kinds: see the runtime's FlowDef)
//   </flow>
// </cartridge>
//
// field: <field name="id" type="String|Integer|Decimal|Date|Boolean|Section" length="10"
//               mandatory="true|false" cardinality="1|0..1|0..n|1..n" description="...">
//          <facet name="length|enumeration|..." value="..."/>*     (XML messages)
//          field*                                   (the fields it holds; it is then a Section)
//        </field>
// Defaults: type String, mandatory false, cardinality "1" when mandatory else "0..1". A rule's
// field is the destination field's path in its message, names joined by "." ("address.city");
// its from entries are comma-separated. External messages may have validations too. Rules are
// expressions over the fields, which the runtime stand-in evaluates. A message, mapping or flow
// may be marked private="true" or entryPoint="true". Elements of other names are skipped, so
// that readers of other parts of the file can share it.
package com.tplus.transform.design.composer;

import com.tplus.transform.design.BaseMappingRules;
import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.DataField;
import com.tplus.transform.design.DataFieldSection;
import com.tplus.transform.design.DataFormat;
import com.tplus.transform.design.DesignElement;
import com.tplus.transform.design.Entity;
import com.tplus.transform.design.ExternalMessage;
import com.tplus.transform.design.FieldValidationRule;
import com.tplus.transform.design.FieldsFormat;
import com.tplus.transform.design.FieldsValidationRules;
import com.tplus.transform.design.InputFormat;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.design.ManyToExternalMappingRules;
import com.tplus.transform.design.ManyToInternalMappingRules;
import com.tplus.transform.design.ManyToManyMappingRules;
import com.tplus.transform.design.MessageFlow;
import com.tplus.transform.design.MessageMapping;
import com.tplus.transform.design.MessageNormalizedFormat;
import com.tplus.transform.design.OutputFormat;
import com.tplus.transform.design.ServiceElement;
import com.tplus.transform.design.ValidationRules;
import com.tplus.transform.design.VolanteProject;
import com.tplus.transform.design.validation.Facet;
import com.tplus.transform.design.xml.XMLDataField;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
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
      readSettings(root, project);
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
    readSettings(root, cartridge);
    // one pass per kind of element, messages first, since mappings and flows name them
    for (String kind : new String[] {"message", "mapping", "flow"}) {
      for (Element e : XMLUtils.getChildElements(root, kind)) {
        ServiceElement element = kind.equals("message") ? readMessage(e)
            : kind.equals("mapping") ? readMapping(e, cartridge) : readFlow(e);
        element.setMarks(Boolean.parseBoolean(e.getAttribute("private")),
            Boolean.parseBoolean(e.getAttribute("entryPoint")));
        cartridge.getServiceElements().add(element);
      }
    }
    return cartridge;
  }

  /** Each <settings name="..."/> is the entity's property of that name, its other attributes. */
  private static void readSettings(Element root, Entity entity) {
    for (Element settings : XMLUtils.getChildElements(root, "settings")) {
      Map<String, String> values = new HashMap<String, String>();
      NamedNodeMap attributes = settings.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        values.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
      }
      values.remove("name");
      entity.setProperty(settings.getAttribute("name"), values);
    }
  }

  private ServiceElement readMessage(Element e) {
    String name = e.getAttribute("name");
    String type = e.getAttribute("type");
    if (type.equals("internal")) {
      MessageNormalizedFormat format = new MessageNormalizedFormat(name);
      readFields(e, format.getFields(), 1, false);
      InternalMessage message = new InternalMessage(name, format);
      readRules(e, message.getValidationRules());
      for (Element processing : XMLUtils.getChildElements(e, "processing")) {
        message.getProcessingRulesList().add(new DesignElement(processing.getAttribute("name")));
      }
      for (Element f : XMLUtils.getChildElements(e, "inputformat")) {
        message.getInputOutputFormats().add(new InputFormat(f.getAttribute("name")));
      }
      for (Element f : XMLUtils.getChildElements(e, "outputformat")) {
        message.getInputOutputFormats().add(new OutputFormat(f.getAttribute("name")));
      }
      if (XMLUtils.getSingleChildElement(e, "persistence") != null) {
        message.setPersistenceManager(new DesignElement(name));
      }
      return message;
    }
    if (type.equals("external")) {
      String standard = e.getAttribute("standard");
      boolean xml = standard.equals("XML");
      FieldsValidationRules rules = new FieldsValidationRules(name);
      readRules(e, rules.getDataValidationRules());
      ExternalMessage message = new ExternalMessage(name, standard, new FieldsFormat(name,
          readFormat(e, "header", xml), readFormat(e, "data", xml),
          readFormat(e, "trailer", xml)), rules);
      if (e.hasAttribute("delimiter")) {
        message.setDelimiter(e.getAttribute("delimiter"));
      }
      return message;
    }
    throw new IllegalArgumentException("Message " + name + " has type \"" + type
        + "\", not internal or external");
  }

  private void readRules(Element message, ValidationRules rules) {
    for (Element validation : XMLUtils.getChildElements(message, "validation")) {
      rules.getAllValidationRules().add(
          new FieldValidationRule(validation.getAttribute("name")));
    }
  }

  private DataFormat readFormat(Element message, String part, boolean xml) {
    DataFormat format = new DataFormat(message.getAttribute("name"));
    Element e = XMLUtils.getSingleChildElement(message, part);
    if (e != null) {
      readFields(e, format.getFields(), 1, xml);
    }
    return format;
  }

  private void readFields(Element parent, List<DataField> fields, int depth, boolean xml) {
    for (Element e : XMLUtils.getChildElements(parent, "field")) {
      String name = e.getAttribute("name");
      String type = e.hasAttribute("type") ? e.getAttribute("type") : "String";
      boolean section = !XMLUtils.getChildElements(e, "field").isEmpty();
      DataField field = xml ? new XMLDataField(name, section ? "Section" : type, depth)
          : section ? new DataFieldSection(name, depth, new DataFormat(name))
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
      if (field instanceof XMLDataField) {
        for (Element facet : XMLUtils.getChildElements(e, "facet")) {
          ((XMLDataField) field).getFacets().getFacets()
              .add(new Facet(facet.getAttribute("name"), facet.getAttribute("value")));
        }
      }
      readFields(e, field.getFields(), depth + 1, xml);
      fields.add(field);
    }
  }

  /**
   * The mapping's rules; with several sources, its source element holds a section a source
   * message, and the rules' class tells the kind of its destinations.
   */
  private MessageMapping readMapping(Element e, Cartridge cartridge) {
    String name = e.getAttribute("name");
    List<DataFormat> formats = new ArrayList<DataFormat>();
    DataFormat source = sections(name, XMLUtils.getChildElements(e, "source"), cartridge, null);
    List<Element> destinations = XMLUtils.getChildElements(e, "destination");
    DataFormat destination = sections(name, destinations, cartridge, formats);
    DataFormat[] all = formats.toArray(new DataFormat[0]);
    BaseMappingRules rules = source.getFieldCount() < 2
        ? new BaseMappingRules(name, all, source, destination)
        : destinations.size() > 1 ? new ManyToManyMappingRules(name, all, source, destination)
        : cartridge.getServiceElement(destinations.get(0).getAttribute("message"))
            instanceof InternalMessage
            ? new ManyToInternalMappingRules(name, all, source, destination)
            : new ManyToExternalMappingRules(name, all, source, destination);
    for (Element d : destinations) {
      for (Element rule : XMLUtils.getChildElements(d, "rule")) {
        String path = rule.getAttribute("field");
        DataField field = (DataField) rules.getDestinationField(path, true);
        if (field == null) {
          throw new IllegalArgumentException("Mapping " + name + ": message "
              + d.getAttribute("message") + " has no field " + path);
        }
        List<String> from = new ArrayList<String>();
        for (String s : rule.getAttribute("from").split(",")) {
          if (s.trim().length() > 0) {
            from.add(s.trim());
          }
        }
        rules.setRule(field, from, rule.hasAttribute("rule") ? rule.getAttribute("rule") : null,
            rule.hasAttribute("comment") ? rule.getAttribute("comment") : null);
      }
    }
    return new MessageMapping(name, rules);
  }

  /**
   * A format with a section for each message the elements name, built from its format (the data
   * format of an external message), adding the formats of each message to the list if given.
   */
  private DataFormat sections(String name, List<Element> elements, Cartridge cartridge,
      List<DataFormat> formats) {
    DataFormat sections = new DataFormat(name);
    for (Element e : elements) {
      String message = e.getAttribute("message");
      ServiceElement element = cartridge.getServiceElement(message);
      DataFormat format;
      if (element instanceof InternalMessage) {
        format = ((InternalMessage) element).getNormalizedFormat();
        if (formats != null) {
          formats.add(format);
        }
      } else if (element instanceof ExternalMessage) {
        FieldsFormat f = ((ExternalMessage) element).getFieldsFormat();
        format = f.getDataFormat();
        if (formats != null) {
          formats.add(f.getHeaderFormat());
          formats.add(f.getDataFormat());
          formats.add(f.getTrailerFormat());
        }
      } else {
        throw new IllegalArgumentException("Mapping " + name + ": no message " + message);
      }
      DataFormat section = new DataFormat(message, format);
      section.getFields().addAll(format.getFields());
      sections.getFields().add(new DataFieldSection(message, 1, section));
    }
    return sections;
  }

  /**
   * A flow's input variables (a message input is raw text, any other has its type) and its
   * activities.
   */
  private MessageFlow readFlow(Element e) {
    MessageFlow flow = new MessageFlow(e.getAttribute("name"));
    for (Element input : XMLUtils.getChildElements(e, "input")) {
      boolean message = input.hasAttribute("message");
      flow.addInput(new DataField(input.getAttribute("name"), message ? "String"
          : input.hasAttribute("type") ? input.getAttribute("type") : "String", 1), message);
    }
    for (Element activity : XMLUtils.getChildElements(e, "activity")) {
      flow.getActivities().add(activity.getAttribute("name"));
    }
    return flow;
  }
}
