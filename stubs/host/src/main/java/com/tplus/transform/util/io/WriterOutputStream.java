// Stand-in for the designer's class WriterOutputStream: an output stream whose bytes go to a
// writer as text in the platform charset, a line at a time.
package com.tplus.transform.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class WriterOutputStream extends OutputStream {
  private final Writer writer;
  private final ByteArrayOutputStream line = new ByteArrayOutputStream();

  public WriterOutputStream(Writer writer) {
    this.writer = writer;
  }

  public synchronized void write(int b) throws IOException {
    line.write(b);
    if (b == '\n') {
      flush();
    }
  }

  public synchronized void flush() throws IOException {
    writer.write(line.toString());
    line.reset();
    writer.flush();
  }

  public void close() throws IOException {
    flush();
  }
}
