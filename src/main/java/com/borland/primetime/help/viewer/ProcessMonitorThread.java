package com.borland.primetime.help.viewer;

/**
 * Echoes the viewer process's output and error streams until the process ends; its standard
 * output also carries the ready line.
 */
class ProcessMonitorThread extends Thread {
  private final Process process;
  private StreamReaderThread output;
  private StreamReaderThread error;

  ProcessMonitorThread(HelpSystem system) {
    // The process is captured once, when the thread is made.
    process = HelpSystem.getViewerProcess();
    // A daemon thread never keeps the JVM running.
    setDaemon(true);
    output = new StandardInputThread(system);
    error = new StandardErrorThread(system);
  }

  void expire() {
    interrupt();
  }

  public void run() {
    output.start();
    error.start();
    // An interrupt from expire ends the wait early. The stream readers are stopped either way.
    try {
      process.waitFor();
    }
    catch (InterruptedException ix) {
    }
    output.expire();
    error.expire();
  }
}
