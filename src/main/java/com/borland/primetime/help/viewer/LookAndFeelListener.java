package com.borland.primetime.help.viewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class LookAndFeelListener
    implements PropertyChangeListener {
  LookAndFeelListener(HelpSystem system) {
    this.helpSystem = system;
  }

  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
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
