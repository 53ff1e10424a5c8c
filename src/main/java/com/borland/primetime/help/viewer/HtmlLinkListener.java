/*
 * Handles mouse activity over links in an HTML help browser. A click rewrites the link and
 * navigates a help viewer to it, while entering or leaving a link updates the browser's status
 * text.
 */
package com.borland.primetime.help.viewer;

import ice.iblite.MouseOverLinkEvent;
import ice.iblite.MouseOverLinkListener;

class HtmlLinkListener implements MouseOverLinkListener {
  private HtmlBrowser browser;

  HtmlLinkListener(HtmlBrowser browser) {
    this.browser = browser;
  }

  public void mouseOverLinkClicked(MouseOverLinkEvent evt) {
    BrowserController controller = browser.getBrowserController();
    // The controller's viewer is used when a controller exists; otherwise the help system's shared
    // viewer is used.
    HelpViewer viewer = controller == null ?
            HelpSystem.getHelpViewer() : controller.getHelpViewer();
    try {
      String struri = evt.getLink();
      // Resolve '.../#anchor' links against the current page.
      int i = struri.indexOf("/#");

      if (i != -1) {
        int j = browser.getUrlString().indexOf("#");

        if (j != -1) {
          struri = browser.getUrlString().substring(0, j) +
                   struri.substring(i + 1);
        }
        else {
          struri = browser.getUrlString() + struri.substring(i + 1);
        }
      }

      this.browser.clearTocSelection();

      // Keep only the part after an archive separator.
      int k = struri.indexOf("!/");

      if (k != -1) {
        struri = struri.substring(k + 2);
      }

      if (controller == null) {
        // Without a controller, project files are not opened.
        if (!(struri.endsWith(".jpr") || struri.endsWith(".jpx"))) {
          viewer.navigateTo(struri, browser);
        }
      }
      else {
        viewer.navigateTo(struri);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void mouseOverLinkEntered(MouseOverLinkEvent evt) {
    browser.updateStatus(evt.getLink());
  }

  public void mouseOverLinkExited(MouseOverLinkEvent evt) {
    browser.updateStatus();
  }

  public void mouseOverLinkMoved(MouseOverLinkEvent evt) {
  }
}
