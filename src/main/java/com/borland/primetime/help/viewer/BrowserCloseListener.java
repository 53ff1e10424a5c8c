package com.borland.primetime.help.viewer;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;

class BrowserCloseListener extends BrowserAdapter {
  /**
   * Registers itself with all browsers as soon as it is constructed.
   */
  public BrowserCloseListener() {
    Browser.addStaticBrowserListener(this);
  }

  /**
   * Called when a Browser is closed.
   * @param browser the closed Browser
   */
  public void browserClosed(Browser browser) {
    // terminate the help system once no browser is left open
    if (Browser.getBrowserCount() == 0) {
      HelpSystem.getInstance().terminate();
    }
  }
}
