package com.borland.primetime.help.viewer;

import ice.iblite.Browser;

import javax.swing.SwingUtilities;

/**
 * The browser that shows help pages. Its links go through an HtmlLinkListener; the controller is
 * the viewer window, or null in the help dialog.
 */
public class HtmlBrowser extends Browser {
  private BrowserController controller;

  HtmlBrowser(BrowserController controller) {
    this.controller = controller;
    addMouseOverLinkListener(new HtmlLinkListener(this));
  }

  BrowserController getBrowserController() {
    return controller;
  }

  String getUrlString() {
    return getCurrentLocation();
  }

  /**
   * Shows a URL; a part after '#' is the anchor to scroll to. The page is read on the event
   * thread, so a call from another thread is passed there.
   */
  void navigateTo(final String url) {
    // For "guide/start.html#intro" the page is "guide/start.html" and the anchor is "intro". With
    // no '#' the whole url is the page and the anchor is null.
    int i = url.indexOf('#');

    // Off the event thread the whole url is posted back to this method, so the split above is done
    // again on the event thread.
    if (!SwingUtilities.isEventDispatchThread())
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          navigateTo(url);
        }
      });
    else if (i < 0)
      gotoLocation(url, "_top", null);
    else
      gotoLocation(url.substring(0, i), "_top", url.substring(i + 1));
  }

  /**
   * The controller is null in the help dialog, so this and updateStatus do nothing there.
   */
  void clearTocSelection() {
    if (controller != null)
      controller.clearTocSelection();
  }

  void updateStatus(String status) {
    if (controller != null)
      controller.updateStatus(status);
  }

  void updateStatus() {
    updateStatus(" ");
  }
}
