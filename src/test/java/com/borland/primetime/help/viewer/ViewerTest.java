/*
 * Exercises the help viewer end to end over the sample help set. The tests cover HelpSystem
 * opening and reusing a frame, the contents tree and links, archive lookups, the index and search
 * panels, a help dialog with its status window, a host IDE window that changes the look and feel,
 * and a viewer started as a separate process and fed URLs on standard input. The helpers run code
 * on the event thread, poll a condition for up to 20 seconds, find components by type and text,
 * and dispatch synthetic mouse and key events straight to components.
 */
package com.borland.primetime.help.viewer;

import static org.junit.Assert.*;

import com.borland.primetime.help.scanner.HelpScanner;
import com.borland.primetime.help.scanner.SampleHelpSet;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

public class ViewerTest {
  static String base;

  /** The sample help set indexed again under HelpSystem's default product; settings go to a temp home. */
  @BeforeClass public static void setUp() throws Exception {
    base = SampleHelpSet.indexed();
    // Indexing with only the base builds the database under the default product, the name that new
    // HelpSystem().getProductName() returns in the tests.
    HelpScanner.main(new String[] { base });
    System.setProperty("user.home", Files.createTempDirectory("home").toString());
    // Later HelpSystem calls without a base use this indexed copy.
    HelpSystem.setDefaultHelpBase(base);
  }

  /**
   * Like Runnable but allowed to throw, so test bodies can call checked-exception code on the
   * event thread.
   */
  interface Run { void run() throws Exception; }

  static void edt(Run r) throws Exception {
    // Checked exceptions are wrapped, and invokeAndWait passes them to the test wrapped in an
    // InvocationTargetException.
    SwingUtilities.invokeAndWait(() -> { try { r.run(); } catch (Exception e) { throw new RuntimeException(e); } });
  }

  static void until(String what, BooleanSupplier c) throws Exception {
    // Polls every 20 ms and fails with what as the message once 20 seconds have passed.
    for (long end = System.currentTimeMillis() + 20000; !c.getAsBoolean(); Thread.sleep(20))
      assertTrue(what, System.currentTimeMillis() < end);
  }

  static void shows(HtmlBrowser b, String page) throws Exception {
    until(page, () -> b.getCurrentLocation().endsWith(page));
  }

  static <T> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      // Text is matched against a button's text or else a label's, so text has to be null for any
      // other component type.
      if (type.isInstance(k) && (text == null || text.equals(k instanceof AbstractButton ? ((AbstractButton)k).getText() : ((JLabel)k).getText())))
        return type.cast(k);
      T t = k instanceof Container ? find((Container)k, type, text) : null;
      if (t != null)
        return t;
    }
    return null;
  }

  static void mouse(Component c, Point p, int... ids) {
    for (int id : ids)
      c.dispatchEvent(new MouseEvent(c, id, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
  }

  static void key(Component c, int id, int code) {
    c.dispatchEvent(new KeyEvent(c, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
  }

  /** Types text into a field as its key listeners see it, and presses Enter. */
  static void type(JTextField f, String text) {
    f.setText(text);
    // The key release makes the field's key listeners read the new text, and Enter then submits
    // it.
    key(f, KeyEvent.KEY_RELEASED, KeyEvent.VK_A);
    key(f, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
  }

  static void click(JList l, int row) {
    Rectangle r = l.getCellBounds(row, row);
    // Presses, releases and clicks two pixels inside the top-left corner of the row's cell.
    mouse(l, new Point(r.x + 2, r.y + 2), MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
  }

  static ViewerFrame frame() throws Exception {
    ViewerFrame[] f = new ViewerFrame[1];
    // Uses the default product, so the frame reads the database indexed in setUp.
    edt(() -> f[0] = ViewerFrame.createViewerFrame(null, base, new HelpSystem().getProductName(), null));
    shows(f[0].getBrowser(), "guide/index.html");
    return f[0];
  }

  @Test public void mainPathContentsAndLinks() throws Exception {
    HelpSystem hs = new HelpSystem();
    hs.init(null, hs.getProductName());
    // A null URL opens the help home page, guide/index.html.
    hs.goUrl((String)null);
    ViewerFrame f = HelpSystem.getViewerFrame(hs);
    HtmlBrowser b = f.getBrowser();
    shows(b, "guide/index.html");
    assertTrue(f.isShowing());
    until("title", () -> f.getTitle().endsWith("Sample Help"));

    TocPanel toc = NavPanel.getTocPanel(f.getNavPanel());
    // Expanding the first row and selecting row 1 opens that topic, guide/start.html.
    edt(() -> { toc.tree.expandRow(0); toc.tree.setSelectionRow(1); });
    shows(b, "guide/start.html");

    JEditorPane page = find(b, JEditorPane.class, null);
    // The status label is the frame's second content component.
    JLabel status = (JLabel)f.getContentPane().getComponent(1);
    edt(() -> {
      String text = page.getDocument().getText(0, page.getDocument().getLength());
      // Aims two characters into the link text, halfway down its line, so the move and the click
      // both land on the link.
      Rectangle r = page.modelToView2D(text.indexOf("search tips") + 2).getBounds();
      Point p = new Point(r.x, r.y + r.height / 2);
      mouse(page, p, MouseEvent.MOUSE_MOVED);
      // Hovering shows the link's resolved target in the status label.
      assertTrue(status.getText(), status.getText().endsWith("guide/search.html#tips"));
      mouse(page, p, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
    });
    shows(b, "guide/search.html#tips");

    // A later goUrl reuses the same frame instead of opening another.
    hs.goUrl("ref/options.html");
    shows(b, "ref/options.html");
    assertSame(f, HelpSystem.getViewerFrame(hs));
    edt(() -> hs.terminate());
    // terminate leaves the frame no longer displayable.
    assertFalse(f.isDisplayable());
  }

  @Test public void archives() throws Exception {
    HelpSystem hs = new HelpSystem();
    hs.init(null, null);
    // Archives are looked up by book directory. A file's archive directory is its book path with a
    // trailing slash, and a file outside any book gives null.
    assertEquals("guide.jar", hs.getArchive("guide"));
    assertEquals("ref.jar", hs.getArchive("ref"));
    assertNull(hs.getArchive("none"));
    assertEquals("ref/", hs.getArchiveDirectoryFromFile("ref/options.html"));
    assertNull(hs.getArchiveDirectoryFromFile("other/page.html"));
    HelpSystem.getHelpViewer();
    // After the shared instance is closed, getHelpViewer and getInstance still return working
    // objects.
    HelpSystem.getInstance().close();
    assertNotNull(HelpSystem.getHelpViewer());
    assertEquals("ref.jar", HelpSystem.getInstance().getArchive("ref"));
  }

  @Test public void index() throws Exception {
    ViewerFrame f = frame();
    edt(() -> NavPanel.getTabbedPane(f.getNavPanel()).setSelectedIndex(1));
    IndexPanel p = NavPanel.getIndexPanel(f.getNavPanel());
    JTextField entry = find(p, JTextField.class, null);
    JList list = IndexPanel.getList(p);
    TopicList topics = find(p, TopicList.class, null);
    edt(() -> {
      // Typing st selects start, the first matching index word; Enter then opens its topic.
      entry.setText("st");
      key(entry, KeyEvent.KEY_RELEASED, KeyEvent.VK_T);
      assertEquals("start", list.getSelectedValue());
      key(entry, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
    });
    shows(f.getBrowser(), "guide/start.html");
    // Clicking row 0 of the word list opens ref/commands.html.
    edt(() -> click(list, 0));
    shows(f.getBrowser(), "ref/commands.html");
    // help has three topics, so they fill the topic list, and clicking the third opens
    // search.html.
    edt(() -> { type(entry, "help"); assertEquals(3, topics.getModel().getSize()); click(topics, 2); });
    shows(f.getBrowser(), "guide/search.html");
    // welcome has a single topic, which opens directly and leaves the topic list hidden.
    edt(() -> type(entry, "welcome"));
    shows(f.getBrowser(), "guide/index.html");
    assertFalse(topics.isShowing());
    edt(() -> f.close());
  }

  @Test public void search() throws Exception {
    ViewerFrame f = frame();
    edt(() -> NavPanel.getTabbedPane(f.getNavPanel()).setSelectedIndex(2));
    SearchPanel p = NavPanel.getSearchPanel(f.getNavPanel());
    JTextField entry = find(p, JTextField.class, null);
    edt(() -> type(entry, "viewer"));
    // viewer matches four topics, which are shown in the topic list.
    until("4 topics", () -> p.topicList.isShowing() && p.topicList.getModel().getSize() == 4);
    // invokeLater rather than invokeAndWait, because the no-match message is a modal dialog that
    // would block the test; the polling loop below finds it and disposes it.
    SwingUtilities.invokeLater(() -> { SearchPanel.getList(p).clearSelection(); type(entry, "zzz"); });
    until("no topics", () -> {
      for (Window w : Window.getWindows()) {
        JOptionPane o = w.isShowing() ? find((Container)w, JOptionPane.class, null) : null;
        if (o != null && o.getMessage().toString().startsWith("No topics were found for \"zzz\"")) {
          w.dispose();
          return true;
        }
      }
      return false;
    });
    // viewer + search matches a single topic, which opens directly.
    edt(() -> type(entry, "viewer + search"));
    shows(f.getBrowser(), "guide/start.html");
    // welcome, fonts lists two topics.
    edt(() -> type(entry, "welcome, fonts"));
    until("2 topics", () -> p.topicList.isShowing() && p.topicList.getModel().getSize() == 2);
    edt(() -> f.close());
  }

  @Test public void helpDialog() throws Exception {
    Vector opened = new Vector();
    // Records the class of every window that opens, so the status dialog is seen even when it
    // closes before the next poll.
    Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
      if (e.getID() == WindowEvent.WINDOW_OPENED)
        opened.add(e.getSource().getClass());
    }, AWTEvent.WINDOW_EVENT_MASK);
    JDialog owner = new JDialog();
    edt(() -> HelpSystem.showHelp("guide/start.html#run", owner));
    until("status dialog", () -> opened.contains(StatusDialog.class));
    ViewerDialog d = null;
    // The viewer dialog is the owner's showing owned window of that type.
    for (Window w : owner.getOwnedWindows())
      d = w instanceof ViewerDialog && w.isShowing() ? (ViewerDialog)w : d;
    HtmlBrowser b = ViewerDialog.getCurrentBrowser(d);
    shows(b, "guide/start.html#run");
    JEditorPane page = find(b, JEditorPane.class, null);
    // A negative y for the page inside its scroll view means the view has scrolled down to the run
    // anchor.
    until("at the anchor", () -> page.getY() < 0);
    until("status closed", () -> java.util.Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof StatusDialog && w.isShowing()));
    edt(() -> owner.dispose());
  }

  @Test public void hostWindow() throws Exception {
    String look = UIManager.getLookAndFeel().getClass().getName();
    com.borland.primetime.ide.Browser[] ide = new com.borland.primetime.ide.Browser[1];
    edt(() -> {
      // The IDE window's Help button shows its page, guide/search.html, in the shared viewer
      // frame, and later showHelp calls reuse that frame.
      ide[0] = new com.borland.primetime.ide.Browser("guide/search.html");
      ide[0].setVisible(true);
      find(ide[0], AbstractButton.class, "Help").doClick();
    });
    ViewerFrame f = HelpSystem.getViewerFrame(HelpSystem.getInstance());
    shows(f.getBrowser(), "guide/search.html");
    HelpSystem.showHelp("guide/start.html");
    shows(f.getBrowser(), "guide/start.html");
    assertSame(f, HelpSystem.getViewerFrame(HelpSystem.getInstance()));

    // After the look changes in the IDE, the viewer's menu bar ends up with the same UI class a
    // new menu bar gets.
    edt(() -> find(ide[0], AbstractButton.class, "Look and Feel").doClick());
    assertNotEquals(look, UIManager.getLookAndFeel().getClass().getName());
    until("new look", () -> new JMenuBar().getUI().getClass() == f.getJMenuBar().getUI().getClass());
    JEditorPane page = find(f.getBrowser(), JEditorPane.class, null);
    BufferedImage image = new BufferedImage(page.getWidth(), 200, BufferedImage.TYPE_INT_RGB);
    edt(() -> page.paint(image.getGraphics()));
    int dark = 0; // the page's black text, still painted in the new look
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < 200; y++)
        dark += (image.getRGB(x, y) & 0xc0c0c0) == 0 ? 1 : 0;
    assertTrue(dark > 0);
    // Closing the IDE window also closes the viewer frame.
    edt(() -> ide[0].dispatchEvent(new WindowEvent(ide[0], WindowEvent.WINDOW_CLOSING)));
    until("viewer closed", () -> !f.isDisplayable());
    // Puts the original look back for the tests that follow.
    UIManager.setLookAndFeel(look);
  }

  @Test(timeout = 60000) public void childViewer() throws Exception {
    Vector asked = new Vector();
    // A loopback HTTP server on a free port records each requested path and answers with a small
    // page.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", x -> {
      asked.add(x.getRequestURI().getPath());
      x.sendResponseHeaders(200, 0);
      x.getResponseBody().write("<html><body>shown</body></html>".getBytes());
      x.close();
    });
    server.start();
    // Runs ViewerFrame's main in a new JVM with the same class path and home, passing the look and
    // feel, base, product and start page; the child's error output goes to the test's.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + System.getProperty("user.home"),
      "-cp", System.getProperty("java.class.path"), ViewerFrame.class.getName(), UIManager.getLookAndFeel().getClass().getName(),
      base, new HelpSystem().getProductName(), "guide/index.html").redirectError(ProcessBuilder.Redirect.INHERIT).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
    String line;
    // Reads the child's output until it prints READY, and fails if the stream ends first.
    while (!ViewerFrame.READY.equals(line = out.readLine()))
      assertNotNull("READY", line);
    Writer in = new OutputStreamWriter(p.getOutputStream());
    // Each line written to the child's input is a URL for it to show.
    in.write("http://localhost:" + server.getAddress().getPort() + "/shown.html\n");
    in.flush();
    until("url shown", () -> asked.contains("/shown.html"));
    // The test expects closing the child's input to end it with exit status 0.
    in.close();
    assertEquals(0, p.waitFor());
    server.stop(0);
  }
}
