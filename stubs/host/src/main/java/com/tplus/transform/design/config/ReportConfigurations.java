// Stand-in for the designer's class ReportConfigurations: the settings of a set of reports, by
// report name, kept in an XML file:
//   <reports>
//     <report name="InternalFormat">
//       <table name="Summary">
//         <column key="Field Name" title="Name" visible="true"/>   (in the table's order)
//       </table>
//     </report>
//   </reports>
package com.tplus.transform.design.config;

import com.tplus.transform.design.config.ReportTableConfiguration.Column;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReportConfigurations {
  private final List<ReportConfiguration> reports = new ArrayList<ReportConfiguration>();

  public void add(ReportConfiguration report) {
    reports.add(report);
  }

  /** The report of that name, or null. */
  public ReportConfiguration getReportConfiguration(String name) {
    for (ReportConfiguration report : reports) {
      if (report.getName().equals(name)) {
        return report;
      }
    }
    return null;
  }

  public List<ReportConfiguration> getReportConfigurations() {
    return reports;
  }

  /** Adds the reports of the file. */
  public void read(String file) throws IOException, ParserConfigurationException, SAXException {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file))
        .getDocumentElement();
    for (Element r : elements(root, "report")) {
      ReportConfiguration report = new ReportConfiguration(r.getAttribute("name"));
      for (Element t : elements(r, "table")) {
        ReportTableConfiguration table = new ReportTableConfiguration(t.getAttribute("name"));
        for (Element c : elements(t, "column")) {
          String key = c.getAttribute("key");
          table.getColumns().add(new Column(key, c.hasAttribute("title")
              ? c.getAttribute("title") : key, !"false".equals(c.getAttribute("visible"))));
        }
        report.addItem(table);
      }
      add(report);
    }
  }

  /** Takes the saved settings of the reports and tables that these settings have too. */
  public void apply(ReportConfigurations saved) {
    for (ReportConfiguration s : saved.reports) {
      ReportConfiguration report = getReportConfiguration(s.getName());
      for (ReportTableConfiguration t : s.getItems()) {
        ReportTableConfiguration table = report == null ? null : report.getItem(t.getName());
        if (table != null) {
          table.apply(t);
        }
      }
    }
  }

  /** Writes the settings to the file, creating its folder. */
  public void save(String file) throws IOException {
    File parent = new File(file).getAbsoluteFile().getParentFile();
    if (!parent.isDirectory() && !parent.mkdirs()) {
      throw new IOException("Cannot create " + parent);
    }
    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
    try {
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<reports>");
      for (ReportConfiguration report : reports) {
        out.println("  <report name=\"" + escape(report.getName()) + "\">");
        for (ReportTableConfiguration table : report.getItems()) {
          out.println("    <table name=\"" + escape(table.getName()) + "\">");
          for (Column c : table.getColumns()) {
            out.println("      <column key=\"" + escape(c.getKey()) + "\" title=\""
                + escape(c.getTitle()) + "\" visible=\"" + c.isVisible() + "\"/>");
          }
          out.println("    </table>");
        }
        out.println("  </report>");
      }
      out.println("</reports>");
    } finally {
      out.close();
    }
    if (out.checkError()) {
      throw new IOException("Cannot write " + file);
    }
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
        .replace("\n", "&#10;");
  }

  private static List<Element> elements(Element parent, String name) {
    List<Element> found = new ArrayList<Element>();
    NodeList children = parent.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      if (children.item(i) instanceof Element && children.item(i).getNodeName().equals(name)) {
        found.add((Element) children.item(i));
      }
    }
    return found;
  }
}
