package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A bookmark entry of the menu: its action command is the bookmark's key, whose location is
 * shown.
 */
class BookmarkMenuListener implements ActionListener {
  BookmarkMenuListener(HelpMenu menu) {
    this.menu = menu;
  }

  public void actionPerformed(ActionEvent evt) {
    ViewerFrame frame = menu.getViewerFrame();
    // The location is looked up at click time, so it is the one the map holds then.
    frame.getHelpViewer().navigateTo((String)frame.getBookmarks().get(evt.getActionCommand()));
  }

  final HelpMenu menu;
}
