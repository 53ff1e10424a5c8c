package com.borland.primetime.help.viewer;

import com.borland.primetime.properties.PropertyManager;

import ice.iblite.csg3ReflImpl;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The help viewer window: the menu, the navigation pane beside the browser, and a status line.
 * Bookmarks, the font name and the menu's bookmark count are kept in a settings file per product.
 */
public class ViewerFrame extends JFrame implements BrowserController, PropertyChangeListener {
  /** The line the child process prints once its window is up. */
  public static final String READY = "READY";
  private String productName;
  private String proportionalFontName;
  private OrderedMap bookmarks = new OrderedMap();
  private HelpViewer viewer;
  private HtmlBrowser browser;
  private HelpMenu menu;
  private NavPanel navPanel;
  private JSplitPane splitPane;
  private JLabel statusLine = new JLabel(" ");

  static File getSettingsFile(ViewerFrame frame) {
    // There is one file per product under the settings root; product "x" gives
    // "x_help.properties".
    return new File(PropertyManager.getSettingsRootUrl().getFile(), frame.productName + "_help.properties");
  }

  private ViewerFrame(String helpBase, String productName) {
    super(ResourceStrings.getMessage(2));
    this.productName = productName;
    viewer = new HelpViewer(helpBase, productName);
    // The store is opened before NavPanel is built, because its panes take the viewer's databases
    // in their constructors.
    viewer.openStore();
    menu = new HelpMenu();
    browser = new HtmlBrowser(this);
    viewer.setBrowser(browser);
    browser.addPropertyChangeListener(this);
    navPanel = new NavPanel(viewer);
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navPanel, browser);
    // The navigation pane starts 240 pixels wide.
    splitPane.setDividerLocation(240);
    setJMenuBar(menu);
    getContentPane().add(splitPane, BorderLayout.CENTER);
    getContentPane().add(statusLine, BorderLayout.SOUTH);
    // Closing goes through processWindowEvent, so the settings are saved before dispose.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setSize(800, 600);
    // The frame is set before the loader starts, since the menu's actions look the frame up.
    menu.setViewerFrame(this);
    HelpMenu.invokeStartLoader(menu);
  }

  /**
   * Opens a viewer window on url, or on the home page when url is null. The window is built on
   * the event thread.
   */
  public static ViewerFrame createViewerFrame(final Frame parent, final String helpBase, final String productName,
    final String url) {
    // Off the event thread the call runs itself there and waits. Any failure, including one in the
    // build, comes out wrapped in a RuntimeException.
    if (!SwingUtilities.isEventDispatchThread()) {
      // A one-element array carries the result out of the Runnable.
      final ViewerFrame[] frame = new ViewerFrame[1];
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            frame[0] = createViewerFrame(parent, helpBase, productName, url);
          }
        });
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
      return frame[0];
    }
    ViewerFrame frame = new ViewerFrame(helpBase, productName);
    frame.setLocationRelativeTo(parent);
    // The window is shown before the first page is asked for.
    frame.setVisible(true);
    frame.show(url);
    return frame;
  }

  /**
   * Shows url, or the home page when url is null, and brings the window to the front.
   */
  public void show(String url) {
    if (url == null)
      viewer.navigateTo(0, "");
    else
      viewer.navigateTo(url);
    toFront();
  }

  /**
   * Saves the settings, releases the panes and the menu's listeners, and disposes the window.
   */
  public void close() {
    Properties settings = new Properties();
    int i = 0;

    // Bookmarks are numbered from 0 in the map's order; the second one is stored as
    // bookmark.1.title and bookmark.1.url.
    for (Enumeration e = bookmarks.keys(); e.hasMoreElements(); i++) {
      String title = (String)e.nextElement();
      settings.put("bookmark." + i + ".title", title);
      settings.put("bookmark." + i + ".url", bookmarks.get(title));
    }
    // No font key is written when no font was chosen.
    if (proportionalFontName != null)
      settings.put("font", proportionalFontName);
    settings.put("menuSize", String.valueOf(menu.getMaxMenuBookmarks()));
    try {
      File file = getSettingsFile(this);
      // Creates the settings folder on the first save.
      file.getParentFile().mkdirs();
      OutputStream out = new FileOutputStream(file);
      settings.store(out, null);
      out.close();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    // The panes and menu are released only after the menu's bookmark count has been read above.
    navPanel.release();
    menu.close();
    dispose();
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // With DO_NOTHING_ON_CLOSE set, this is where the close box saves and disposes.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      close();
  }

  /**
   * Follows the browser: after each load the Back/Forward items and the encoding; the title and
   * the status line.
   */
  public void propertyChange(PropertyChangeEvent e) {
    String name = e.getPropertyName();

    if (name.equals("currentLocation")) {
      // Back and Forward follow the browser's history after each change of location.
      menu.updateMenuStates(!browser.getBackHistory().isEmpty(), !browser.getForwardHistory().isEmpty());
      menu.selectEncodingMenu(browser.getEncoding());
    }
    else if (name.equals("documentTitle"))
      setTitle(ResourceStrings.getMessage(2) + " - " + e.getNewValue());
    else if (name.equals("statusLine"))
      updateStatus((String)e.getNewValue());
  }

  OrderedMap getBookmarks() {
    return bookmarks;
  }

  HtmlBrowser getBrowser() {
    return browser;
  }

  NavPanel getNavPanel() {
    return navPanel;
  }

  public HelpViewer getHelpViewer() {
    return viewer;
  }

  void setProportionalFontName(String name) {
    proportionalFontName = name;
  }

  void setNavigationVisible(boolean visible) {
    navPanel.setVisible(visible);
    // The split pane is laid out again after the navigation pane is hidden or shown.
    splitPane.resetToPreferredSizes();
  }

  public void clearTocSelection() {
    NavPanel.getTocPanel(navPanel).clearTocSelection();
  }

  public void updateStatus(String status) {
    statusLine.setText(status);
  }

  /**
   * The child process HelpSystem.launchViewer starts: arguments look and feel, help base, product
   * and url. Prints READY, then shows each line of standard input as a url; ends at the end of the
   * input or when the window closes.
   */
  public static void main(String[] args) throws Exception {
    // Exactly four arguments are read; fewer end with an exception.
    csg3ReflImpl.setLookAndFeel(args[0]);
    ViewerFrame frame = createViewerFrame(null, args[1], args[2], args[3]);
    // Closing the window ends the process, even while main is still reading input.
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        System.exit(0);
      }
    });
    // This is printed only once the window is up; the parent reads it from standard output.
    System.out.println(READY);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String url;
    // Each line of input is shown as a url in this one window.
    while ((url = in.readLine()) != null)
      frame.show(url);
    // End of input closes the window, which fires windowClosed and so ends the process.
    frame.close();
  }
}
