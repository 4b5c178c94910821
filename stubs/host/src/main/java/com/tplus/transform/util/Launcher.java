// Stand-in for the designer's class Launcher: starts an external program described by a
// <launch name="..." command="..." dir="..."/> element, whose <arg> children, if any, are the
// arguments of command (else command is split at white space); ${property} references are
// replaced by system properties. The program's output is pumped into the given streams.
package com.tplus.transform.util;

import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Launcher {
  private String name;
  private String dir;
  private final List<String> command = new ArrayList<String>();
  private PrintStream out = System.out, err = System.err;

  public void read(Element launch) {
    name = launch.getAttribute("name");
    String dirAttr = launch.getAttribute("dir");
    dir = dirAttr.length() == 0 ? null : StringUtils.replaceSystemPropertyInString(dirAttr);
    String cmd = StringUtils.replaceSystemPropertyInString(launch.getAttribute("command")).trim();
    NodeList args = XMLUtils.getChildElementsByTagName(launch, "arg");
    if (args.getLength() == 0) {
      command.addAll(Arrays.asList(cmd.split("\\s+")));
    } else {
      command.add(cmd);
      for (int i = 0; i < args.getLength(); i++) {
        command.add(StringUtils.replaceSystemPropertyInString(args.item(i).getTextContent()));
      }
    }
  }

  public String getName() {
    return name;
  }

  public String getCommandLine() {
    return String.join(" ", command);
  }

  public void setOutputStream(PrintStream out) {
    this.out = out;
  }

  public void setErrorStream(PrintStream err) {
    this.err = err;
  }

  /** Starts the program and returns; its output is copied on two background threads. */
  public void launch() throws IOException {
    ProcessBuilder builder = new ProcessBuilder(command);
    if (dir != null) {
      builder.directory(new File(dir));
    }
    Process process = builder.start();
    process.getOutputStream().close();
    pump(process.getInputStream(), out);
    pump(process.getErrorStream(), err);
  }

  private void pump(final InputStream in, final OutputStream target) {
    Thread thread = new Thread("Launcher " + name) {
      public void run() {
        byte[] buf = new byte[4096];
        try {
          for (int n; (n = in.read(buf)) > 0; ) {
            target.write(buf, 0, n);
          }
        } catch (IOException e) {
          // the program ended
        }
      }
    };
    thread.setDaemon(true);
    thread.start();
  }
}
