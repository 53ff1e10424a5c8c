package com.borland.primetime.help.viewer;

import java.awt.Font;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * Reads the settings file that ViewerFrame.close writes: the bookmarks in order, the font name
 * and the menu's bookmark count. The browser and the menu are then updated on the event thread.
 */
class BookmarkLoaderThread extends Thread {
  BookmarkLoaderThread(HelpMenu menu) {
    this.menu = menu;
  }

  public void run() {
    ViewerFrame frame = menu.getViewerFrame();
    final Properties settings = new Properties();
    try {
      // This runs off the event thread: only the map is filled here, and Swing components change
      // in apply.
      InputStream in = new FileInputStream(ViewerFrame.getSettingsFile(frame));
      try {
        settings.load(in);
      }
      finally {
        in.close();
      }
    }
    catch (IOException e) {
      // no settings saved yet
      return;
    }
    OrderedMap bookmarks = frame.getBookmarks();
    // Keys run bookmark.0.title, bookmark.1.title and so on. The first missing index ends the
    // list, so a gap drops the rest.
    for (int i = 0; settings.getProperty("bookmark." + i + ".title") != null; i++) {
      bookmarks.put(settings.getProperty("bookmark." + i + ".title"),
        settings.getProperty("bookmark." + i + ".url"));
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // apply changes the browser and the menu, which must happen on the event thread.
        apply(settings);
      }
    });
  }

  private void apply(Properties settings) {
    String font = settings.getProperty("font");
    if (font != null) {
      HtmlBrowser browser = menu.getViewerFrame().getBrowser();
      Font current = browser.getBrowserFont();
      // Only the family changes. Style and size stay.
      browser.setBrowserFont(new Font(font, current.getStyle(), current.getSize()));
      menu.getViewerFrame().setProportionalFontName(font);
    }
    // setMaxMenuBookmarks ignores a count outside 10 to 50, so the menu is refreshed here too.
    menu.setMaxMenuBookmarks(Integer.parseInt(settings.getProperty("menuSize", "0")));
    HelpMenu.invokeRefreshBookmarks(menu);
  }

  final HelpMenu menu;
}
