// Stand-in for the designer's class TestSuiteXML: reads and writes a test suite file.
//
// The file is plain XML; attributes and elements that are blank are left out:
//
//   <testsuite name=".." module="a.b" root="data" parent="../base.xml" ITEM-ATTRIBUTES>
//     ITEM-ELEMENTS
//     <group name=".." ITEM-ATTRIBUTES> ITEM-ELEMENTS, then groups and testcases in order </group>
//     <testcase name=".." ITEM-ATTRIBUTES> ITEM-ELEMENTS </testcase>
//     <action time="BeforeSuite|AfterSuite" entity=".." operations="..">PARAMETERS</action>
//   </testsuite>
//
// ITEM-ATTRIBUTES: skip="true", entity, operations ("parse, validate"), outputDirectory,
// outputFilePattern, errorDirectory, errorFilePattern, expectedOutputDirectory,
// expectedErrorDirectory.
// ITEM-ELEMENTS: <description>text</description> <tags>a, b</tags>
//   PARAMETERS: <parameter format="file|string|binary|null|inherit" name="..">value</parameter>
//   <property name="..">value</property>
//   <comparison type="Text|Binary|Custom" flow=".." ignoreCase="true" ignoreWhiteSpace="true">
//     <mask>regular expression</mask> </comparison>
// The parent suite's path is relative to the suite's folder. The cases that a wildcard group
// makes from its files are not stored: reading the file makes them anew.
package com.tplus.transform.util.test;

import com.tplus.transform.util.xml.XMLUtils;

import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.diff.DiffOptions;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import org.xml.sax.SAXException;

public class TestSuiteXML {
  private static final String[] FOLDERS = {"outputDirectory", "outputFilePattern",
      "errorDirectory", "errorFilePattern", "expectedOutputDirectory", "expectedErrorDirectory"};

  /** The suite of the file, with its parent suite read too; its file name is canonical. */
  public static TestSuite read(String fileName)
      throws ParserConfigurationException, SAXException, IOException {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File(fileName)).getDocumentElement();
    TestSuite suite = new TestSuite(IOUtil.canonicalize(fileName));
    suite.setModule(attribute(root, "module"));
    suite.setRootDirectory(attribute(root, "root"));
    String parent = attribute(root, "parent");
    if (parent != null) {
      suite.setParentTestSuite(read(IOUtil.getAbsolutePath(suite.getFolderName(), parent)));
    }
    readItem(root, suite);
    for (Element e : XMLUtils.getChildElements(root, "action")) {
      ExecutionInfo info = new ExecutionInfo(suite);
      info.setExecutionTime(ExecutionTime.valueOf(attribute(e, "time")));
      readExecution(e, info);
      suite.getExecutionInfos().add(info);
    }
    return suite;
  }

  private static void readItem(Element e, AbstractTestItem item) {
    item.setName(attribute(e, "name"));
    item.setSkip("true".equals(attribute(e, "skip")));
    item.setDescription(text(e, "description"));
    item.setTags(text(e, "tags"));
    item.setOutputDirectory(attribute(e, FOLDERS[0]));
    item.setOutputFilePattern(attribute(e, FOLDERS[1]));
    item.setErrorDirectory(attribute(e, FOLDERS[2]));
    item.setErrorFilePattern(attribute(e, FOLDERS[3]));
    item.setExpectedOutputDirectory(attribute(e, FOLDERS[4]));
    item.setExpectedErrorDirectory(attribute(e, FOLDERS[5]));
    readExecution(e, item);
    for (Element p : XMLUtils.getChildElements(e, "property")) {
      item.addContextProperty(attribute(p, "name"), p.getTextContent());
    }
    for (Element c : XMLUtils.getChildElements(e, "comparison")) {
      TestComparisonOptions options = item.getTestComparisonOptions();
      String type = attribute(c, "type");
      options.setComparisonType(type == null ? null : TestComparisonOptions.ComparisonType.valueOf(type));
      options.getCustomComparisonOption().setFlowName(attribute(c, "flow"));
      DiffOptions diff = options.getTextComparisonOption();
      diff.setIgnoreCase("true".equals(attribute(c, "ignoreCase")));
      diff.setIgnoreWhiteSpace("true".equals(attribute(c, "ignoreWhiteSpace")));
      for (Element m : XMLUtils.getChildElements(c, "mask")) {
        diff.getMasks().add(m.getTextContent());
      }
    }
    if (item instanceof TestGroup) {
      TestGroup group = (TestGroup) item;
      for (Element child : XMLUtils.getChildElements(e, null)) {
        if (child.getTagName().equals("group") || child.getTagName().equals("testcase")) {
          AbstractTestItem childItem =
              child.getTagName().equals("group") ? new TestGroup(null) : new TestCase();
          group.add(childItem);
          readItem(child, childItem);
        }
      }
      if (group.isWildcardGroup()) {
        group.expand();
      }
    }
  }

  private static void readExecution(Element e, AbstractTestItem item) {
    item.setTestEntity(attribute(e, "entity"));
    item.setOperations(attribute(e, "operations"));
    for (Element p : XMLUtils.getChildElements(e, "parameter")) {
      item.addParameter(p.getTextContent(), attribute(p, "format"));
      item.getParameters().get(item.getParameters().size() - 1).setName(attribute(p, "name"));
    }
  }

  /** Writes every setting of the suite and of its items to the file. */
  public static void write(TestSuite suite, String fileName) throws Exception {
    Document doc = XMLUtils.newDocument();
    Element root = writeItem(doc, doc, "testsuite", suite);
    setAttribute(root, "module", suite.getModule());
    setAttribute(root, "root", suite.getRootDirectory());
    if (suite.getParentTestSuite() != null) {
      setAttribute(root, "parent", IOUtil.getRelativePath(new File(fileName).getAbsoluteFile()
          .getParent(), suite.getParentTestSuite().getFileName()));
    }
    for (ExecutionInfo info : suite.getExecutionInfos()) {
      Element e = (Element) root.appendChild(doc.createElement("action"));
      setAttribute(e, "time", info.getExecutionTime().name());
      writeExecution(doc, e, info);
    }
    XMLUtils.write(doc, fileName);
  }

  private static Element writeItem(Document doc, Node parent, String tag, AbstractTestItem item) {
    Element e = (Element) parent.appendChild(doc.createElement(tag));
    setAttribute(e, "name", item.getName());
    setAttribute(e, "skip", item.isSkip() ? "true" : null);
    String[] folders = {item.getOutputDirectory(), item.getOutputFilePattern(),
        item.getErrorDirectory(), item.getErrorFilePattern(), item.getExpectedOutputDirectory(),
        item.getExpectedErrorDirectory()};
    for (int i = 0; i < FOLDERS.length; i++) {
      setAttribute(e, FOLDERS[i], folders[i]);
    }
    if (StringUtils.isNotEmpty(item.getDescription())) {
      addText(doc, e, "description", item.getDescription());
    }
    if (!item.getTags().isEmpty()) {
      addText(doc, e, "tags", String.join(", ", item.getTags()));
    }
    writeExecution(doc, e, item);
    for (Object o : item.getContextProperties()) {
      Property p = (Property) o;
      setAttribute(addText(doc, e, "property", p.getValue()), "name", p.getName());
    }
    TestComparisonOptions options = item.getTestComparisonOptions();
    DiffOptions diff = options.getTextComparisonOption();
    String flow = options.getCustomComparisonOption().getFlowName();
    if (options.getComparisonType() != null || StringUtils.isNotEmpty(flow) || diff.isIgnoreCase()
        || diff.isIgnoreWhiteSpace() || !diff.getMasks().isEmpty()) {
      Element c = addText(doc, e, "comparison", null);
      setAttribute(c, "type", options.getComparisonType() == null ? null : options.getComparisonType().name());
      setAttribute(c, "flow", flow);
      setAttribute(c, "ignoreCase", diff.isIgnoreCase() ? "true" : null);
      setAttribute(c, "ignoreWhiteSpace", diff.isIgnoreWhiteSpace() ? "true" : null);
      for (String mask : diff.getMasks()) {
        addText(doc, c, "mask", mask);
      }
    }
    if (item instanceof TestGroup) {
      for (TestItem child : ((TestGroup) item).getTestItems()) {
        if (child instanceof TestGroup) {
          writeItem(doc, e, "group", (TestGroup) child);
        } else if (!((TestCase) child).generated) {
          writeItem(doc, e, "testcase", (TestCase) child);
        }
      }
    }
    return e;
  }

  private static void writeExecution(Document doc, Element e, AbstractTestItem item) {
    setAttribute(e, "entity", item.getTestEntity());
    setAttribute(e, "operations", String.join(", ", item.getOperations()));
    for (Parameter p : item.getParameters()) {
      Element pe = (Element) e.appendChild(doc.createElement("parameter"));
      setAttribute(pe, "format", p.getFormat());
      setAttribute(pe, "name", p.getName());
      pe.setTextContent(p.getValue());
    }
  }

  private static Element addText(Document doc, Element parent, String tag, String text) {
    Element e = (Element) parent.appendChild(doc.createElement(tag));
    if (text != null) {
      e.setTextContent(text);
    }
    return e;
  }

  private static void setAttribute(Element e, String name, String value) {
    if (StringUtils.isNotEmpty(value)) {
      e.setAttribute(name, value);
    }
  }

  private static String attribute(Element e, String name) {
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  private static String text(Element e, String tag) {
    List<Element> children = XMLUtils.getChildElements(e, tag);
    return children.isEmpty() ? null : children.get(0).getTextContent();
  }
}
