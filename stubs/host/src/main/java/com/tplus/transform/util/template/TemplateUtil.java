// Stand-in for the designer's class TemplateUtil: fills a Velocity template with the entries of a map.
package com.tplus.transform.util.template;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class TemplateUtil {
  /** Every entry of the map, strings, lists and arrays alike, can be used by the template. */
  public static void applyTemplate(String templateFile, String outputFile, Map properties)
      throws Exception {
    VelocityEngine engine = new VelocityEngine();
    engine.init();
    VelocityContext context = new VelocityContext();
    for (Iterator it = properties.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      context.put(String.valueOf(entry.getKey()), entry.getValue());
    }
    Reader in = new FileReader(templateFile);
    try {
      Writer out = new FileWriter(outputFile);
      try {
        engine.evaluate(context, out, templateFile, in);
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }
  }
}
