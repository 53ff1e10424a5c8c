package com.borland.primetime.help.viewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Waits until parsing is complete and then, on the next scroll position
 * change, navigates once to the current location.
 */
class ParseProgressListener implements PropertyChangeListener {
  /**
   * The listener is expected to be registered on the dialog's tabbed pane, from which it later
   * removes itself.
   */
  ParseProgressListener(ViewerDialog viewerDialog) {
    this.viewerDialog = viewerDialog;
  }

  /**
   * Implements PropertyChangeListener.
   * @param evt a <code>PropertyChangeEvent</code> object describing the
   *            event source and the property that has changed.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    String name = evt.getPropertyName();

    // The first thing we need to do is determine if the parsing is actually
    // done. There is no defined event for this so we look for an event + value
    // that denotes this.
    if (!sawParsingProgress && name.equals("parsingProgress")) {
      // The value starts with two numbers separated by a space; parsing is
      // complete when they are equal.
      String v = (String) evt.getNewValue();
      // The value must hold at least two spaces, for example "12 12 ..." marks completion while "5
      // 12 ..." does not; otherwise substring or parseInt throws out of this listener.
      int i = v.indexOf(" ");
      int startIdx = i + 1;
      int valOne = Integer.parseInt(v.substring(0, i));
      int valTwo = Integer.parseInt(v.substring(startIdx, v.indexOf(" ", startIdx)));
      // Once set, the flag stays true, so later parsingProgress events are ignored.
      if (valOne == valTwo) {
        // done!
        sawParsingProgress = true;
      }

    }
    // Once we have detected the end of the parsing, then look for the next
    // point at which there can be scrolling. Stop listening and navigate to
    // the target location.
    else if (sawParsingProgress && name.equals("scrollPosition")) {
      // we've done the parsing, and now there is an event which can affect scrolling

      // Stop listening: Subsequent scrollPosition events
      // shouldn't cause navigations.
      ViewerDialog.getTabbedPane(viewerDialog).removePropertyChangeListener(this);

      // Navigate the current browser to the current location.
      ViewerDialog.getCurrentBrowser(viewerDialog).navigateTo(ViewerDialog.getTabbedPane(viewerDialog).getCurrentLocation());
    }
  }

  boolean sawParsingProgress;
  final ViewerDialog viewerDialog;
}
