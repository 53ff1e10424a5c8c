/*
 * When the watched window closes, sets the help system's stored viewer frame to null.
 */
package com.borland.primetime.help.viewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HelpWindowListener extends WindowAdapter {
  final HelpSystem system;

  HelpWindowListener(HelpSystem system) {
    this.system = system;
  }

  public void windowClosed(WindowEvent windowEvent) {
    HelpSystem.setViewerFrame(system, null);
  }
}
