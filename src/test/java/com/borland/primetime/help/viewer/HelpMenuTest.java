/*
 * Drives each HelpMenu item on a live ViewerFrame over the indexed sample help set. It checks the
 * page shown, which items are enabled, the bookmarks, and the settings that survive a reopen.
 * click runs an item on the event thread while a watcher thread answers every dialog the item
 * opens with a given action and counts them. at polls the browser until its location ends with the
 * expected page. user.home points to a temporary folder for the whole class, and each test deletes
 * the saved sample_help.properties first.
 */
package com.borland.primetime.help.viewer;

import static org.junit.Assert.*;

import com.borland.primetime.help.scanner.SampleHelpSet;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.*;
import org.junit.*;
import org.junit.rules.Timeout;

/** The viewer's menu items, clicked on a viewer over the indexed sample help set. */
public class HelpMenuTest {
  /**
   * The help base of the indexed copy, shared by every test.
   */
  static File base;
  /**
   * The real home folder, put back after the class runs.
   */
  static String home = System.getProperty("user.home");
  ViewerFrame frame;
  HelpMenu menu;
  HtmlBrowser browser;
  List<String> said = new ArrayList<>();
  /**
   * Set once a click returns so the watcher thread stops; volatile so the watcher sees the change.
   */
  volatile boolean clicked;
  /**
   * Fails any test running past 60 seconds, so a modal dialog left open cannot hang the run.
   */
  @Rule public Timeout timeout = Timeout.seconds(60);

  @BeforeClass public static void index() throws Exception {
    System.setProperty("user.home", Files.createTempDirectory("h5").toString());
    base = new File(SampleHelpSet.indexed());
  }

  @AfterClass public static void restore() {
    System.setProperty("user.home", home);
  }

  @Before public void open() throws Exception {
    // Removing the saved settings makes each test start with no bookmarks and the default font.
    new File(System.getProperty("user.home"), ".primetime/sample_help.properties").delete();
    openFrame();
  }

  void openFrame() throws Exception {
    edt(() -> frame = ViewerFrame.createViewerFrame(null, base.getPath(), "sample", null));
    menu = (HelpMenu)frame.getJMenuBar();
    browser = frame.getBrowser();
    // Each test starts only once the home page is showing.
    at("guide/index.html");
  }

  @After public void close() throws Exception {
    edt(() -> frame.close());
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  void at(String end) throws Exception {
    // Polls up to 200 times at 50 ms, about 10 seconds, before the assertion reports the location
    // reached.
    for (int i = 0; i < 200 && !browser.getCurrentLocation().endsWith(end); i++)
      Thread.sleep(50);
    assertTrue(browser.getCurrentLocation(), browser.getCurrentLocation().endsWith(end));
    // Waits for an empty task on the event thread so pending events and listeners have run before
    // the caller checks the UI.
    edt(() -> {});
  }

  /** Clicks item on the event thread, answering each dialog it opens with act; returns their count. */
  int click(AbstractButton item, Consumer<JDialog> act) throws Exception {
    // An array so the watcher's lambda can update the count.
    int[] n = {0};
    clicked = false;
    Thread t = new Thread(() -> {
      try {
        // Every 50 ms the watcher scans all windows for showing dialogs. A modal dialog keeps
        // doClick from returning, but the dialog runs its own event loop, so act can still run
        // there through invokeAndWait.
        while (!clicked) {
          for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()) {
              // A dialog still showing at the next scan is counted again, so act has to close it.
              n[0]++;
              edt(() -> act.accept((JDialog)w));
            }
          Thread.sleep(50);
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    t.start();
    edt(item::doClick);
    // Set only after doClick returns, that is after every modal dialog the click opened has
    // closed.
    clicked = true;
    t.join();
    return n[0];
  }

  void click(AbstractButton item) throws Exception {
    // The item must open no dialog at all.
    assertEquals(0, click(item, d -> {}));
  }

  static <T> T find(Container c, Class<T> k, String text) {
    for (Component x : c.getComponents()) {
      // The text match casts to AbstractButton, so text has to be null unless k is a button class.
      if (k.isInstance(x) && (text == null || text.equals(((AbstractButton)x).getText())))
        return k.cast(x);
      // Searches depth first and returns the first match in component order.
      T t = x instanceof Container ? find((Container)x, k, text) : null;
      if (t != null)
        return t;
    }
    return null;
  }

  /** Answers an option pane: types text when given, records its message, presses OK. */
  Consumer<JDialog> answer(String text) {
    return d -> {
      // Records the pane's message so tests can check what a dialog said.
      said.add(String.valueOf(find(d, JOptionPane.class, null).getMessage()));
      JTextField f = find(d, JTextField.class, null);
      // Dialogs without a text field, such as plain messages, are only confirmed with OK.
      if (f != null)
        f.setText(text);
      find(d, JButton.class, "OK").doClick();
    };
  }

  /**
   * m is the menu's index in the bar, and i is the item's index within that menu.
   */
  JMenuItem item(int m, int i) {
    return menu.getMenu(m).getItem(i);
  }

  @Test public void fileAndHelpItems() throws Exception {
    // The file chooser selects ref/options.html and approves it, and the viewer then opens that
    // page.
    click(HelpMenu.getOpenItem(menu), d -> {
      JFileChooser fc = find(d, JFileChooser.class, null);
      fc.setSelectedFile(new File(base, "ref/options.html"));
      fc.approveSelection();
    });
    at("ref/options.html");
    click(HelpMenu.getNavigateItem(menu), answer("guide/search.html#tips"));
    at("guide/search.html#tips");
    // An empty answer keeps the current page.
    click(HelpMenu.getNavigateItem(menu), answer(""));
    at("guide/search.html#tips");
    click(HelpMenu.getHelpTopicItem(menu));
    at("guide/start.html");
    // Toggle hides the navigation panel; Search shows it again, on its third tab (index 2).
    click(HelpMenu.getToggleItem(menu));
    assertFalse(frame.getNavPanel().isShowing());
    click(HelpMenu.getSearchItem(menu));
    assertTrue(frame.getNavPanel().isShowing());
    assertEquals(2, NavPanel.getTabbedPane(frame.getNavPanel()).getSelectedIndex());
  }

  @Test public void editAndNavigateItems() throws Exception {
    // Back is disabled on the first page of the history.
    assertFalse(HelpMenu.getBackItem(menu).isEnabled());
    // Find followed by Copy puts the found word on the clipboard, which is compared in lower case.
    click(HelpMenu.getFindItem(menu), answer("sample"));
    click(HelpMenu.getCopyItem(menu));
    assertEquals("sample", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString().toLowerCase());
    click(HelpMenu.getFindItem(menu), answer("zebra"));
    // The second Find opens a further message after its prompt, making three in all, and that last
    // message names the missing word.
    assertEquals(3, said.size());
    assertTrue(said.get(2), said.get(2).contains("zebra"));
    click(HelpMenu.getNavigateItem(menu), answer("ref/commands.html"));
    at("ref/commands.html");
    assertTrue(HelpMenu.getBackItem(menu).isEnabled());
    assertFalse(HelpMenu.getForwardItem(menu).isEnabled());
    click(HelpMenu.getBackItem(menu));
    at("guide/index.html");
    assertTrue(HelpMenu.getForwardItem(menu).isEnabled());
    click(HelpMenu.getForwardItem(menu));
    at("ref/commands.html");
    click(HelpMenu.getHomeItem(menu));
    at("guide/index.html");
    // Item 4 of menu 4 is the encodings submenu. Its first entry selects ISO-8859-1, under which
    // the UTF-8 bytes of é read as Ã©; its last entry clears the encoding.
    JMenu encodings = (JMenu)item(4, 4);
    click(encodings.getItem(0));
    assertEquals("ISO-8859-1", browser.getEncoding());
    edt(() -> assertTrue(browser.lookupOffset(0, "caf\u00c3\u00a9") >= 0));
    click(encodings.getItem(encodings.getItemCount() - 1));
    assertEquals("", browser.getEncoding());
  }

  @Test public void bookmarks() throws Exception {
    JMenuItem edit = HelpMenu.getEditBookmarksItem(menu), add = HelpMenu.getAddBookmarkItem(menu);
    OrderedMap marks = frame.getBookmarks();
    // Edit is disabled while there are no bookmarks.
    assertFalse(edit.isEnabled());
    click(add);
    // Adding the same page twice keeps a single bookmark.
    click(add);
    assertEquals(1, marks.size());
    assertTrue(edit.isEnabled());
    click(HelpMenu.getNavigateItem(menu), answer("guide/index.html#top"));
    click(add);
    click(HelpMenu.getNavigateItem(menu), answer("ref/commands.html"));
    click(add);
    // A bookmark is named by the page title, with the anchor appended for an anchored location.
    assertEquals(Arrays.asList("Sample Help", "Sample Help - #top", "Commands"), keys());
    // The bookmarks menu starts with three fixed items, so item 4 is the second bookmark, the
    // anchored index page.
    click(item(3, 4));
    at("guide/index.html#top");
    // Trace from [Home, #top, Commands]: Move First, Move Down and Move Last move Commands back to
    // the end. Move Up puts #top first, and Remove deletes it. Add Current Page adds #top back at
    // the end, and Go To opens Home.
    int n = click(edit, d -> {
      JList list = find(d, JList.class, null);
      list.setSelectedIndex(2);
      find(d, JButton.class, "Move First").doClick();
      find(d, JButton.class, "Move Down").doClick();
      find(d, JButton.class, "Move Last").doClick();
      list.setSelectedIndex(1);
      find(d, JButton.class, "Move Up").doClick();
      find(d, JButton.class, "Remove").doClick();
      find(d, JButton.class, "Add Current Page").doClick();
      list.setSelectedIndex(0);
      find(d, JButton.class, "Go To").doClick();
    });
    assertEquals(1, n);
    assertEquals(Arrays.asList("Sample Help", "Commands", "Sample Help - #top"), keys());
    at("guide/index.html");
    // The menu is rebuilt after the edit, so the second bookmark item now reads 1 Commands.
    assertEquals("1 Commands", item(3, 4).getText());
    // Six items: the three fixed items followed by the three bookmarks.
    assertEquals(6, menu.getMenu(3).getItemCount());
    // Seven fillers bring the map to ten bookmarks; the refresh is then called directly to rebuild
    // the menu from the map.
    for (int i = 0; i < 7; i++)
      marks.put("more " + i, "x");
    edt(() -> HelpMenu.invokeRefreshBookmarks(menu));
    click(HelpMenu.getNavigateItem(menu), answer("guide/start.html"));
    // With ten bookmarks the next add shows a message mentioning 10, and the page is still added,
    // since a later add with no message brings the total to 12.
    assertEquals(1, click(add, answer(null)));
    assertTrue(said.toString(), said.get(said.size() - 1).contains("10"));
    click(HelpMenu.getNavigateItem(menu), answer("guide/search.html"));
    click(add);
    assertEquals(12, marks.size());
    // The menu lists ten of the twelve bookmarks after its three fixed items.
    assertEquals(13, menu.getMenu(3).getItemCount());
  }

  List<String> keys() {
    return Collections.list(frame.getBookmarks().keys());
  }

  /**
   * A bookmark and a font chosen in one frame come back after that frame closes and a new one
   * opens.
   */
  @Test public void settingsComeBack() throws Exception {
    click(HelpMenu.getAddBookmarkItem(menu));
    click(HelpMenu.getPreferencesItem(menu), d -> {
      find(d, JComboBox.class, null).setSelectedItem("Serif");
      find(d, JButton.class, "OK").doClick();
    });
    assertEquals("Serif", browser.getBrowserFont().getFamily());
    close();
    openFrame();
    // Waits, up to 100 times 50 ms, for the saved bookmark's item to appear in the menu.
    for (int i = 0; i < 100 && menu.getMenu(3).getItemCount() < 4; i++)
      Thread.sleep(50);
    assertEquals(Arrays.asList("Sample Help"), keys());
    assertEquals("0 Sample Help", item(3, 3).getText());
    assertEquals("Serif", browser.getBrowserFont().getFamily());
  }
}
