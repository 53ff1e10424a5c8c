// Stand-in for the host IDE's browser listener interface (outside code): told when an IDE window closes.
package com.borland.primetime.ide;

public interface BrowserListener {
  void browserClosed(Browser browser);
}
