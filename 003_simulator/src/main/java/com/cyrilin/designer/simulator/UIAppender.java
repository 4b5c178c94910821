/*
 * Hooks log4j output into two PrintWriters that the UI supplies through setOutputWriter and
 * setErrorWriter. Until a writer is set, events meant for it are dropped. close leaves both
 * writers open for their owner.
 */
package com.cyrilin.designer.simulator;

import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Writes warnings and errors to the error writer and all other events to the output writer.
 */
public class UIAppender extends AppenderSkeleton {


    PrintWriter errorWriter;
    PrintWriter outputWriter;
    public UIAppender() {
        // Prints the logger category and the message with no line ending, for example "[a.b.Foo] -
        // started". The println in append adds the line end.
        layout = new PatternLayout("[%c] - %m");
    }

    public UIAppender(Layout layout) throws IOException {
        this.layout = layout;
    }

    protected void append(LoggingEvent loggingEvent) {

        Level level = loggingEvent.getLevel();
        // Levels are compared by identity, so only these three log4j constants are routed to the
        // error writer.
        if (level == Level.WARN || level == Level.ERROR || level == Level.FATAL) {
            if (errorWriter != null) {
                String toWrite = layout.format(loggingEvent);
                errorWriter.println(toWrite);
            }
        } else {
            if (outputWriter != null) {
                String toWrite = layout.format(loggingEvent);
                outputWriter.println(toWrite);
            }
        }

    }

    public void close() {

    }

    public boolean requiresLayout() {
        return true;
    }

    public void setOutputWriter(PrintWriter outputWriter) {
        this.outputWriter = outputWriter;
    }

    public void setErrorWriter(PrintWriter errorWriter) {
        this.errorWriter = errorWriter;
    }
}
