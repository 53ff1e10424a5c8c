/*
 * Echoes the help viewer process's error stream to System.err through the shared stream-reader
 * loop.
 */
package com.borland.primetime.help.viewer;

class StandardErrorThread extends StreamReaderThread {
  public StandardErrorThread(HelpSystem system) {
    super(system);

    setIn(HelpSystem.getViewerProcess().getErrorStream());
    setPrint(System.err);
  }
}
