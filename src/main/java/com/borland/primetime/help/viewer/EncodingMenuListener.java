package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An encoding radio item reads the page again in its charset; the item's label gives the index
 * into the parallel name list, whose last, empty name means the page's own charset.
 */
class EncodingMenuListener implements ActionListener {
  EncodingMenuListener(HelpMenu menu) {
    this.menu = menu;
  }

  public void actionPerformed(ActionEvent evt) {
    // Labels must be distinct and in step with the names. A command not among them gives -1, and
    // elementAt throws.
    int index = HelpMenu.getEncodingLabels(menu).indexOf(evt.getActionCommand());
    menu.getViewerFrame().getBrowser().setEncoding(
      (String)HelpMenu.getEncodingNames(menu).elementAt(index));
  }

  final HelpMenu menu;
}
