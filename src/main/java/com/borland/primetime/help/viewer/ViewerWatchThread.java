package com.borland.primetime.help.viewer;

/**
 * Ends HelpSystem's wait for the viewer when the viewer process is gone before it said it was
 * ready.
 */
class ViewerWatchThread extends Thread {
  private final HelpSystem system;
  /**
   * Cleared by expire once the viewer is ready, after which run ends without touching the ready
   * flag.
   */
  private boolean fresh = true;

  ViewerWatchThread(HelpSystem system) {
    this.system = system;
    setDaemon(true);
  }

  void expire() {
    fresh = false;
    interrupt();
  }

  public void run() {
    try {
      // Polls once a second while the viewer process runs.
      while (fresh && HelpSystem.isViewerRunning(system))
        sleep(1000);
    }
    catch (InterruptedException ix) {
    }
    // If the thread is still fresh, the process ended first; marking it ready stops the waiter.
    if (fresh)
      HelpSystem.setViewerReady(system, true);
  }
}
