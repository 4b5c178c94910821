// Stand-in for the designer's class TransformRMIClientImpl: the client that the simulator calls,
// bound by main under its first argument in the application it runs in. Each call returns a map
// of output channel to text, with the errors under "error" and, when asked, the time taken under
// "performance". Its test executor runs the test cases' entities the same way.
package com.tplus.transform.runtime.external.client;

import com.tplus.transform.runtime.simple.Engine;
import com.tplus.transform.runtime.simple.RuntimeDebugger;
import com.tplus.transform.runtime.simple.SimpleServer;
import com.tplus.transform.runtime.vm.debugger.Debugger;
import com.tplus.transform.util.test.TestExecutor;

import java.util.List;
import java.util.Map;

public class TransformRMIClientImpl {
  private final Engine engine;

  TransformRMIClientImpl(SimpleServer server) {
    engine = new Engine(server);
  }

  public static void main(String[] args) throws Exception {
    SimpleServer server = SimpleServer.getInstance();
    server.bind(args[0], new TransformRMIClientImpl(server));
  }

  /** Parses a message, then validates, processes, persists and writes it as asked. */
  public Map parseMessage(final String name, final String[] validations,
      final String[] processings, final boolean persist, final boolean write, final Object input,
      final Map context, boolean performance, boolean cascade) {
    return engine.run(performance, cascade, new Engine.Job() {
      public void run(Map<String, Object> out) throws Exception {
        engine.parseMessage(name, validations, processings, persist, write, input, context, out);
      }
    });
  }

  public Map mapData(final String name, final Object input, final Map context,
      boolean performance, boolean cascade) {
    return mapDataMultiple(name, new Object[] {input}, null, null, context, performance, cascade);
  }

  /** Maps the inputs, one a source message in the mapping's order. */
  public Map mapDataMultiple(final String name, final Object[] inputs, String[] sourceTypes,
      String[] destinationTypes, final Map context, boolean performance, boolean cascade) {
    return engine.run(performance, cascade, new Engine.Job() {
      public void run(Map<String, Object> out) throws Exception {
        engine.map(name, inputs, context, out);
      }
    });
  }

  /** Runs a flow on its inputs, in the flow's order. */
  public Map processFlow(final String name, final String[] channels, final Object[] inputs,
      final Map context, boolean performance, boolean cascade) {
    return engine.run(performance, cascade, new Engine.Job() {
      public void run(Map<String, Object> out) throws Exception {
        engine.processFlow(name, inputs, context, out);
      }
    });
  }

  /**
   * Runs an internal message or an input format on the data: the action is an action label of
   * the simulator ("Parse", "Parse and Validate(X)", ...) or an output format to write it in.
   */
  public Map process(final String name, final String action, final String[] channels,
      final Object data, final Map context) {
    return engine.run(false, false, new Engine.Job() {
      public void run(Map<String, Object> out) throws Exception {
        engine.process(name, action, data, context, out);
      }
    });
  }

  public Debugger createDebugger() {
    return engine.debugger = new RuntimeDebugger();
  }

  /** An executor of test cases that runs their entities on this application. */
  public TestExecutor createTestExecutor() {
    return new TestExecutor() {
      protected Map<String, Object> execute(final String entity, final List<String> operations,
          final List<Object> inputs, final Map<String, String> contextProperties) {
        if (entity == null) {
          throw new IllegalArgumentException("No target entity to run");
        }
        return engine.run(false, false, new Engine.Job() {
          public void run(Map<String, Object> out) throws Exception {
            engine.execute(entity, operations, inputs.toArray(), contextProperties, out);
          }
        });
      }
    };
  }
}
