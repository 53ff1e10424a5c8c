// Stand-in for the host IDE's empty BrowserListener implementation (outside code).
package com.borland.primetime.ide;

public class BrowserAdapter implements BrowserListener {
  public void browserClosed(Browser browser) {
  }
}
