package com.borland.primetime.help.viewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class LookAndFeelListener
    implements PropertyChangeListener, Runnable {
  LookAndFeelListener(HelpSystem system) {
    this.helpSystem = system;
  }

  /**
   * The update waits until the switch is complete: while it is announced, the new look and feel
   * may not have derived its colors yet.
   */
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    SwingUtilities.invokeLater(this);
  }

  public void run() {
    // Nothing happens if no viewer frame is open, and errors during the look and feel update are
    // ignored.
    if (HelpSystem.getViewerFrame(helpSystem) != null) {
      try {
        SwingUtilities.updateComponentTreeUI(HelpSystem.getViewerFrame(helpSystem));
      }
      catch (Exception ex) {
        ;
      }
    }
  }

  final HelpSystem helpSystem;
}
