/*
 * Echoes the help viewer process's standard output to System.out through the shared stream-reader
 * loop.
 */
package com.borland.primetime.help.viewer;

class StandardInputThread extends StreamReaderThread {
  public StandardInputThread(HelpSystem system) {
    super(system);

    setIn(HelpSystem.getViewerProcess().getInputStream());
    setPrint(System.out);
  }
}
