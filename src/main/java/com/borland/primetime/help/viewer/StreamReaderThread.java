/*
 * Reads lines from a stream on a low-priority thread and echoes them to a print stream, except the
 * ready line, which marks the help system's viewer ready. setIn, and optionally setPrint, must be
 * called before start, which wraps the stream in a reader. The loop polls once a second while no
 * input is ready, and expire stops it at end of stream, on an I/O error or on interruption.
 */
package com.borland.primetime.help.viewer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

class StreamReaderThread extends Thread {
  final HelpSystem system;

  private InputStream input;
  private PrintStream printStream;
  private InputStreamReader streamReader;
  private BufferedReader reader;

  /**
   * Loop flag: run sets it true and expire clears it, ending the loop after the current pass.
   */
  protected boolean fresh;

  public StreamReaderThread(HelpSystem system) {
    this.system = system;
    fresh = true;
    setPriority(MIN_PRIORITY);
  }

  public void setPrint(PrintStream print) {
    printStream = print;
  }

  public void setIn(InputStream input) {
    this.input = input;
  }

  public void start() {
    streamReader = new InputStreamReader(input);
    reader = new BufferedReader(streamReader);

    super.start();
  }

  public void expire() {
    try {
      reader.close();
      streamReader.close();
    }
    catch (IOException iox) {
      // The fields are nulled only when closing fails.
      reader = null;
      streamReader = null;
    }

    fresh = false;
    setPriority(MIN_PRIORITY);
    interrupt();
  }

  public void run() {
    String line = new String();

    fresh = true;

    while (fresh) {
      try {
        if (reader.ready()) {
          line = reader.readLine();

          // The end of the stream ends the loop. The ready line is handled here and not echoed;
          // every other line goes to the print stream, if there is one.
          if (line == null) {
            expire();
          }
          else if (line.equals(ViewerFrame.READY)) {
            HelpSystem.setViewerReady(system, true);
          }
          else {
            if (printStream != null) {
              printStream.println(line);
            }
          }
        }
        else {
          sleep(1000);
        }
      }
      catch (InterruptedException ix) {
        expire();
      }
      catch (IOException iox) {
        expire();
      }
    }
  }
}
