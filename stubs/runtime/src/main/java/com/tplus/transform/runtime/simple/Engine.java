// Part of the runtime stand-in: what the client's calls do on the application's cartridges.
// Trace lines go to log4j under volante.runtime.message.<message>, .validation.<message>,
// .mapping.<mapping>, .messageflow.<flow> and .persistence.<message>.
package com.tplus.transform.runtime.simple;

import com.tplus.transform.runtime.DesignerType;
import com.tplus.transform.util.RawData;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class Engine {
  private static final String DEFAULT = "Default";
  private final SimpleServer server;
  public RuntimeDebugger debugger;

  public Engine(SimpleServer server) {
    this.server = server;
  }

  public interface Job {
    void run(Map<String, Object> out) throws Exception;
  }

  /** Errors found in the input, reported in the simulator's error form. */
  static class Issues extends Exception {
    final List<Issue> issues;

    Issues(List<Issue> issues) {
      this.issues = issues;
    }
  }

  /** The job's outputs, its errors under "error" and, when asked, its time under "performance". */
  public Map run(boolean performance, boolean cascade, Job job) {
    Map<String, Object> out = new LinkedHashMap<String, Object>();
    long start = System.currentTimeMillis();
    try {
      job.run(out);
    } catch (Issues e) {
      StringBuilder sb = new StringBuilder();
      for (Issue issue : e.issues) {
        sb.append(issue.toXML()).append('\n');
      }
      out.put("error", sb.toString());
    } catch (Exception e) {
      StringWriter trace = new StringWriter();
      if (cascade) {
        e.printStackTrace(new PrintWriter(trace));
      }
      out.put("error", cascade ? trace.toString() : String.valueOf(e.getMessage()));
    }
    if (performance) {
      out.put("performance", "Time taken: " + (System.currentTimeMillis() - start) + " ms");
    }
    return out;
  }

  public void parseMessage(String name, String[] validations, String[] processings,
      boolean persist, boolean write, Object input, Map context, Map<String, Object> out)
      throws Exception {
    MessageDef def = server.messages.get(name);
    if (def == null) {
      throw new IllegalArgumentException("Unknown message " + name);
    }
    handle(def, parse(def, input), validations, processings, persist, write ? def : null,
        context, out);
  }

  /** An internal message or input format run with an action label or an output format. */
  public void process(String name, String action, Object input, Map context,
      Map<String, Object> out) throws Exception {
    MessageDef def = server.formats.containsKey(name) ? server.formats.get(name)
        : server.messages.get(name);
    if (def == null) {
      throw new IllegalArgumentException("Unknown message " + name);
    }
    Codec.Parsed parsed = parse(def, input);
    String argument = action.indexOf('(') > 0
        ? action.substring(action.indexOf('(') + 1, action.lastIndexOf(')')) : null;
    String[] none = new String[0], one = new String[] {argument == null ? DEFAULT : argument};
    if (action.equals("Parse")) {
      handle(def, parsed, none, none, false, null, context, out);
    } else if (action.startsWith("Parse and Validate")) {
      handle(def, parsed, one, none, false, null, context, out);
    } else if (action.startsWith("Parse and Process")) {
      handle(def, parsed, none, one, false, null, context, out);
    } else if (action.equals("Parse and Persist")) {
      handle(def, parsed, none, none, true, null, context, out);
    } else if (action.equals("Parse Validate and Write")) {
      handle(def, parsed, one, none, false, def, context, out);
    } else if (action.equals("Parse and Write")) {
      handle(def, parsed, none, none, false, def, context, out);
    } else {
      MessageDef format = server.formats.get(action);
      if (format == null || !format.kind.equals("outputformat")) {
        throw new IllegalArgumentException("Unknown output format " + action);
      }
      handle(def, parsed, none, none, false, format, context, out);
    }
  }

  /**
   * Validates, processes and persists a parsed message, then writes it in the given format, or
   * as XML when none is given.
   */
  private void handle(MessageDef def, Codec.Parsed parsed, String[] validations,
      String[] processings, boolean persist, MessageDef format, Map context,
      Map<String, Object> out) throws Exception {
    check(parsed.issues);
    for (String validation : validations) {
      Validator.validate(def, parsed, validation, context);
    }
    check(parsed.issues);
    for (String processing : processings) {
      process(def.owner, parsed.record, processing, context);
    }
    if (persist) {
      persist(def.owner, parsed.record);
    }
    out.put(DEFAULT, format == null ? Codec.toXML(def, parsed.record)
        : Codec.write(format, parsed.record));
  }

  /**
   * Runs a flow or mapping on the inputs, or a message or format on the first input with the
   * test operations: "parse", "validate" (the Default validation) or "validate:name",
   * "process:name", "persist" and "write".
   */
  public void execute(String name, List<String> operations, Object[] inputs, Map context,
      Map<String, Object> out) throws Exception {
    if (server.flows.containsKey(name)) {
      processFlow(name, inputs, context, out);
    } else if (server.mappings.containsKey(name)) {
      map(name, inputs, context, out);
    } else {
      List<String> validations = new ArrayList<String>(), processings = new ArrayList<String>();
      for (String operation : operations) {
        String argument = operation.indexOf(':') > 0
            ? operation.substring(operation.indexOf(':') + 1).trim() : DEFAULT;
        if (operation.startsWith("validate")) {
          validations.add(argument);
        } else if (operation.startsWith("process")) {
          processings.add(argument);
        }
      }
      MessageDef def = message(name);
      handle(def, parse(def, inputs.length > 0 ? inputs[0] : null),
          validations.toArray(new String[0]), processings.toArray(new String[0]),
          operations.contains("persist"), operations.contains("write") ? def : null, context, out);
    }
  }

  /** Maps the inputs, one for each source message of the mapping, to its destinations. */
  public void map(String name, Object[] inputs, Map context, Map<String, Object> out)
      throws Exception {
    MappingDef mapping = server.mappings.get(name);
    if (mapping == null) {
      throw new IllegalArgumentException("Unknown mapping " + name);
    }
    List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    for (int i = 0; i < mapping.sources.size() && i < inputs.length; i++) {
      Codec.Parsed parsed = parse(message(mapping.sources.get(i)), inputs[i]);
      check(parsed.issues);
      records.add(parsed.record);
    }
    write(mapping.run(records, context), out);
  }

  private void write(Map<String, Map<String, Object>> records, Map<String, Object> out) {
    for (Map.Entry<String, Map<String, Object>> e : records.entrySet()) {
      Codec.type(message(e.getKey()), e.getValue());
      out.put(out.containsKey(DEFAULT) ? e.getKey() : DEFAULT,
          Codec.write(message(e.getKey()), e.getValue()));
    }
  }

  /** Runs the flow's activities in order, a debugger step before each. */
  public void processFlow(String name, Object[] inputs, Map context, Map<String, Object> out)
      throws Exception {
    FlowDef flow = server.flows.get(name);
    if (flow == null) {
      throw new IllegalArgumentException("Unknown flow " + name);
    }
    Logger log = Logger.getLogger("volante.runtime.messageflow." + name);
    Map<String, Object> vars = new LinkedHashMap<String, Object>();
    Map<String, MessageDef> types = new HashMap<String, MessageDef>();
    for (int i = 0; i < flow.inputs.size(); i++) {
      Element input = flow.inputs.get(i);
      String var = input.getAttribute("name");
      Object value = i < inputs.length ? inputs[i] : null;
      if (input.getAttribute("message").length() > 0) {
        MessageDef def = message(input.getAttribute("message"));
        Codec.Parsed parsed = parse(def, value);
        check(parsed.issues);
        vars.put(var, parsed.record);
        types.put(var, def);
      } else {
        vars.put(var, DesignerType.valueOf(Field.attr(input, "type", "String")).parse(
            text(value)));
      }
    }
    for (Element activity : flow.activities) {
      String activityName = activity.getAttribute("name");
      log.trace("Executing activity " + activityName);
      if (debugger != null) {
        debugger.step(name + "." + activityName);
      }
      if (activity.hasAttribute("map")) {
        MappingDef mapping = server.mappings.get(activity.getAttribute("map"));
        List<Map<String, Object>> sources = new ArrayList<Map<String, Object>>();
        for (String var : activity.getAttribute("from").split("\\s*,\\s*")) {
          sources.add((Map<String, Object>) vars.get(var));
        }
        Map.Entry<String, Map<String, Object>> result =
            mapping.run(sources, context).entrySet().iterator().next();
        Codec.type(message(result.getKey()), result.getValue());
        vars.put(activity.getAttribute("to"), result.getValue());
        types.put(activity.getAttribute("to"), message(result.getKey()));
      } else if (activity.hasAttribute("set")) {
        vars.put(activity.getAttribute("set"), Rules.eval(activity.getAttribute("value"), vars,
            context));
      } else if (activity.hasAttribute("validate")) {
        String var = activity.getAttribute("validate");
        Codec.Parsed parsed = new Codec.Parsed();
        parsed.record.putAll((Map<String, Object>) vars.get(var));
        Validator.validate(types.get(var), parsed, Field.attr(activity, "validation", DEFAULT),
            context);
        check(parsed.issues);
      } else if (activity.hasAttribute("persist")) {
        String var = activity.getAttribute("persist");
        persist(types.get(var), (Map<String, Object>) vars.get(var));
      } else if (activity.hasAttribute("output")) {
        String var = activity.getAttribute("output");
        out.put(Field.attr(activity, "channel", DEFAULT), types.containsKey(var)
            ? Codec.write(types.get(var), (Map<String, Object>) vars.get(var))
            : Codec.text(Rules.eval(var, vars, context)));
      }
    }
  }

  /** Runs the <set field value/> rules of the message's named <processing>. */
  private void process(MessageDef message, Map<String, Object> record, String name,
      Map context) {
    for (Element processing : message.processings) {
      if (processing.getAttribute("name").equals(name)) {
        Logger.getLogger("volante.runtime.message." + message.name).trace(
            "Executing processing " + name);
        for (Element set : XMLUtils.getChildElements(processing, "set")) {
          Codec.set(record, set.getAttribute("field"), Rules.eval(set.getAttribute("value"),
              record, context));
        }
        return;
      }
    }
    throw new IllegalArgumentException("Unknown processing " + name + " of " + message.name);
  }

  private void persist(MessageDef message, Map<String, Object> record) throws Exception {
    if (message.persistence == null) {
      throw new IllegalArgumentException(message.name + " is not persisted");
    }
    message.persistence.persist(record);
  }

  private MessageDef message(String name) {
    MessageDef def = server.messages.containsKey(name) ? server.messages.get(name)
        : server.formats.get(name);
    if (def == null) {
      throw new IllegalArgumentException("Unknown message " + name);
    }
    return def;
  }

  private static Codec.Parsed parse(MessageDef def, Object input) {
    Logger.getLogger("volante.runtime.message." + def.owner.name).trace("Parsing " + def.name);
    return Codec.parse(def, text(input));
  }

  private static void check(List<Issue> issues) throws Issues {
    if (!issues.isEmpty()) {
      throw new Issues(issues);
    }
  }

  /** The text of an input: bytes are taken one character a byte. */
  static String text(Object input) {
    Object data = input instanceof RawData ? ((RawData) input).getData() : input;
    return data instanceof byte[] ? new String((byte[]) data, StandardCharsets.ISO_8859_1)
        : data == null ? "" : data.toString();
  }
}
