/*
 * Runs the browser component end to end on the Swing event thread. Each test writes pages into a
 * temporary folder, shows the component in a JFrame, navigates with gotoLocation, and checks the
 * result through the bean's getters, its property-change events and the Swing components found
 * inside it. The helpers work together: edt runs work on the event thread and waits for it,
 * waitFor polls a condition, and find searches the component tree. After each test, close disposes
 * every window the test opened.
 */
package ice.iblite;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.beans.PropertyDescriptor;
import java.io.*;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.*;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import javax.imageio.ImageIO;
import javax.swing.*;
import javax.tools.ToolProvider;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class BrowserTest {
  /**
   * A fresh folder for each test, deleted afterwards, so pages written by one test never reach
   * another.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  JFrame frame;

  @After public void close() throws Exception {
    // This also covers frames opened by Browser.main and the print dialog, so a later test's
    // getFrames or find cannot pick up a stale window.
    edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
  }

  static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

  static void waitFor(BooleanSupplier c) throws Exception {
    // Polls up to 200 times, 50 ms apart (about 10 s), then asserts once more so that a timeout
    // fails the test.
    for (int i = 0; i < 200 && !c.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(c.getAsBoolean());
  }

  /**
   * Depth-first search in child order, checking the root first; gives the first match, or null
   * when there is none.
   */
  static <T> T find(Component c, Class<T> k) {
    if (k.isInstance(c)) return k.cast(c);
    if (c instanceof Container) for (Component d : ((Container) c).getComponents()) { T t = find(d, k); if (t != null) return t; }
    return null;
  }

  File page(String name, String html) throws IOException {
    // The name may contain a folder, as in "cls/r.txt", which is created as needed. Writing the
    // same name again overwrites the file, and the tests use this to change a page on disk.
    File f = new File(tmp.getRoot(), name);
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), html);
    return f;
  }

  static String url(File f) throws Exception { return f.toURI().toURL().toString(); }

  Browser show() throws Exception {
    edt(() -> { frame = new JFrame(); frame.add(new Browser()); frame.setSize(500, 300); frame.setVisible(true); });
    return find(frame, Browser.class);
  }

  static void go(Browser b, String location) throws Exception {
    edt(() -> b.gotoLocation(location, null, null));
    // The event queue is first in, first out, so each empty call returns only after the work
    // queued before it, such as the layout HtmlDocument defers with invokeLater. The second call
    // also lets work queued by that work run.
    edt(() -> {});
    edt(() -> {});
  }

  static void click(Component c, int x, int y) throws Exception {
    // Sends only a MOUSE_CLICKED event, with no press or release, straight to the component.
    edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  static void clickText(JEditorPane e, String text) throws Exception {
    Rectangle[] r = new Rectangle[1];
    edt(() -> { try {
      // The index is the text's first occurrence in the plain document text, and +1 moves the
      // point inside the first character rather than onto its left boundary. If the text is
      // absent, indexOf gives -1, so the click lands at offset 0.
      r[0] = e.modelToView2D(e.getDocument().getText(0, e.getDocument().getLength()).indexOf(text) + 1).getBounds();
    } catch (Exception x) { throw new RuntimeException(x); } });
    // Clicks at the vertical middle of that character's box.
    click(e, r[0].x, r[0].y + r[0].height / 2);
  }

  @Test public void windowShowsPageFollowsLinksAndAnchors() throws Exception {
    // The 80 paragraphs push the "end" anchor below the first screen, so following #end has to
    // scroll.
    File a = page("a.html", "<html><head><title>Alpha</title></head><body><a href=\"#end\">down</a>"
        + "<p>text".repeat(80) + "<p><a name=end>End</a> <a href=\"b.html\">next</a></body></html>");
    page("b.html", "<title>Beta</title>B");
    Browser.main(new String[] { a.getPath() });
    waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && "Alpha".equals(f.getTitle())));
    Frame f = Arrays.stream(Frame.getFrames()).filter(k -> k.isShowing() && "Alpha".equals(k.getTitle())).findFirst().get();
    Browser b = find(f, Browser.class);
    JEditorPane e = find(f, JEditorPane.class);
    // A file path given to the browser is reported as a file URL.
    assertEquals(url(a), b.getCurrentLocation());
    clickText(e, "down");
    // A vertical offset above zero shows that the anchor jump scrolled the view.
    waitFor(() -> find(f, ScrollPanel.class).getScrollOffset().y > 0);
    assertEquals(url(a) + "#end", b.getCurrentLocation());
    clickText(e, "next");
    waitFor(() -> "Beta".equals(f.getTitle()));
  }

  @Test public void beanHistoryCacheFindAndProperties() throws Exception {
    File one = page("one.html", "<title>One</title>Find the needle here, a Needle there.");
    File two = page("two.html", "<title>Two</title>two");
    Browser b = show();
    Vector<String> events = new Vector<>();
    b.addPropertyChangeListener(e -> events.add(e.getPropertyName() + " " + e.getNewValue()));
    go(b, one.getPath());
    // The relative name is resolved against the current page, one.html.
    go(b, "two.html");
    assertEquals("Two", b.getDocumentTitle());
    // Finds the last parsingProgress event. Its value reads "<read> <total> <url>", so two equal
    // numbers mean the page was read to its end. For "<title>Two</title>two" (21 characters) the
    // event is "parsingProgress 21 21 file:/…/two.html".
    int last = events.size() - 1;
    while (!events.get(last).startsWith("parsingProgress")) last--;
    String[] p = events.get(last).split(" ");
    assertEquals(p[1], p[2]);
    assertEquals(url(two), p[3]);
    // A "scrollPosition 0 0" event after that last parse shows the new page starts at the top.
    assertTrue(events.subList(last, events.size()).stream().anyMatch(s -> s.startsWith("scrollPosition 0 0")));
    assertEquals(List.of(url(one)), b.getBackHistory());
    // Going back moves the current page onto the forward list; going forward again empties that
    // list.
    edt(b::goBack);
    assertEquals(url(one), b.getCurrentLocation());
    assertEquals(List.of(url(two)), b.getForwardHistory());
    edt(b::goForward);
    assertEquals(url(two), b.getCurrentLocation());
    assertTrue(b.getForwardHistory().isEmpty());

    // Only the file on disk changes: the source stays the cached text until reload reads the file
    // again.
    page("two.html", "changed");
    assertEquals("<title>Two</title>two", new BufferedReader(b.getHTMLSource()).readLine());
    edt(b::reload);
    assertEquals("changed", new BufferedReader(b.getHTMLSource()).readLine());
    assertEquals(1000000, b.getCacheSize());
    // After clearCache the size limit keeps its default of 1000000, and the next getHTMLSource
    // already sees the newer file.
    page("two.html", "third");
    b.clearCache();
    assertEquals(1000000, b.getCacheSize());
    assertEquals("third", new BufferedReader(b.getHTMLSource()).readLine());
    // A size of 0 is accepted. The default is then restored, so the later steps run with a cache.
    b.setCacheSize(0);
    assertEquals(0, b.getCacheSize());
    b.setCacheSize(1000000);

    go(b, "one.html");
    int[] at = new int[3];
    // The search ignores case. "NEEDLE" first finds "needle"; searching again from one past that
    // match finds "Needle", which becomes the selection read back on the next line.
    edt(() -> { at[0] = b.lookupOffset(0, "NEEDLE"); at[1] = b.lookupOffset(at[0] + 1, "needle"); });
    assertTrue(at[0] >= 0 && at[1] > at[0]);
    assertEquals("Needle", b.getSelectedText(true));
    // Past the last match, and for text that never occurs, the result is -1.
    edt(() -> { at[0] = b.lookupOffset(at[1] + 1, "needle"); at[2] = b.lookupOffset(0, "absent"); });
    assertEquals(-1, at[0]);
    assertEquals(-1, at[2]);
  }

  @Test public void printsPagesToPostScript() throws Exception {
    // The 150 paragraphs make the output run over several printed pages.
    File f = page("long.html", "<title>Long</title>" + "<p>line".repeat(150));
    Browser b = show();
    go(b, f.getPath());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrinterJob job = PrinterJob.getPrinterJob();
    // The PostScript stream print service writes into memory instead of to a printer.
    job.setPrintService(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out));
    // printDoc waits on a dialog, so it runs on its own thread while the test finds the dialog and
    // presses its default button.
    Thread t = new Thread(() -> b.printDoc(job, false));
    t.start();
    waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog
        && ((JDialog) w).getRootPane().getDefaultButton() != null));
    for (Window w : Window.getWindows())
      if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getRootPane().getDefaultButton() != null)
        SwingUtilities.invokeLater(((JDialog) w).getRootPane().getDefaultButton()::doClick);
    // The join is bounded at 20 s, so a hung print fails the assertFalse below instead of blocking
    // the run.
    t.join(20000);
    assertFalse(t.isAlive());
    // More than three parts means at least three "%%Page: " headers.
    assertTrue(out.toString("ISO-8859-1").split("%%Page: ").length > 3);
  }

  @Test public void appletsAndClassLoader() throws Exception {
    File cls = tmp.newFolder("cls"), src = page("Hi.java", "public class Hi extends java.applet.Applet {"
        + " public void start() { showStatus(\"hi \" + getParameter(\"who\")); }"
        + " public void stop() { showStatus(\"bye\"); } }");
    // Compiles the applet at run time into cls. The return code 0 means the compile succeeded.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", cls.getPath(), src.getPath()));
    page("cls/r.txt", "res");
    // page("web/x", "") creates the web folder, and the jar goes next to the page. The same empty
    // file is the target of go(b, "x") later.
    File jar = new File(page("web/x", "").getParentFile(), "app.jar");
    try (JarOutputStream j = new JarOutputStream(new FileOutputStream(jar))) {
      for (String n : new String[] { "Hi.class", "r.txt" }) {
        j.putNextEntry(new ZipEntry(n));
        j.write(Files.readAllBytes(new File(cls, n).toPath()));
      }
    }
    // The param gives who=world, so start() reports "hi world" through showStatus, which reaches
    // the listener as a statusLine change.
    File html = page("web/applet.html", "<applet code=Hi.class archive=app.jar width=40 height=20>"
        + "<param name=who value=world></applet>");
    Browser b = show();
    Vector<Object> status = new Vector<>();
    b.addPropertyChangeListener("statusLine", e -> status.add(e.getNewValue()));
    go(b, html.getPath());
    waitFor(() -> status.contains("hi world") && find(b, Applet.class) != null && find(b, Applet.class).isShowing());
    go(b, "#x");
    // Loading the empty file web/x replaces the applet page. stop() must then report "bye", and
    // the applet must be gone from the tree.
    go(b, "x");
    waitFor(() -> status.contains("bye"));
    assertNull(find(b, Applet.class));
    // Waits until the thread named Hi-handler has ended.
    waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Hi-handler")));

    // Checks the loader twice: once on the web folder, where the classes come from app.jar through
    // loadJars, and once on cls, where they are loose files. Each time it checks that a second
    // loadClass gives the same Class and that resources are found. A missing class gives message
    // 12 of the catalog, filled in with the class name.
    for (File base : new File[] { jar.getParentFile(), cls }) {
      BrowserClassLoader l = BrowserClassLoader.getBrowserClassLoader(base.getName(), url(base));
      if (base != cls) l.loadJars(new String[] { "app.jar" });
      Class<?> hi = l.loadClass("Hi");
      assertEquals("Hi", hi.getName());
      assertSame(hi, l.loadClass("Hi"));
      assertEquals("res", new String(l.getResourceAsStream("r.txt").readAllBytes()));
      try {
        l.loadClass("Nope");
        fail();
      } catch (ClassNotFoundException e) {
        assertEquals(MessageFormat.format(MessageCatalog.get(12), "Nope"), e.getMessage());
      }
    }
  }

  @Test public void formSubmitsCheckedItemsAndPoint() throws Exception {
    // A 20 by 20 image gives the image input a picture to click on.
    ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", new File(tmp.getRoot(), "dot.png"));
    File f = page("form.html", "<form action=result.html><input type=checkbox name=cb>"
        + "<input type=password name=pw value=secret><input type=image name=img src=dot.png></form>");
    Browser b = show();
    go(b, f.getPath());
    // The unchecked checkbox is left out, the password value is sent, and the click point on the
    // image becomes img.x and img.y.
    click(find(b, JLabel.class), 3, 4);
    waitFor(() -> b.getCurrentLocation().endsWith("/result.html?pw=secret&img.x=3&img.y=4"));
    go(b, f.getPath());
    // Once checked, the checkbox, which has no value attribute, is sent as cb=on, ahead of the
    // other fields in document order.
    edt(find(b, JCheckBox.class)::doClick);
    click(find(b, JLabel.class), 5, 6);
    waitFor(() -> b.getCurrentLocation().endsWith("/result.html?cb=on&pw=secret&img.x=5&img.y=6"));
  }

  @Test public void reflectionFontCodesAndBeanInfo() throws Exception {
    assertEquals(String.class, csg3ReflImpl.forName("java.lang.String"));
    assertTrue(csg3ReflImpl.instantiate(null, "javax.swing.JLabel") instanceof JLabel);
    csg3ReflImpl.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
    // All three reflection calls report an unknown class as ClassNotFoundException.
    assertThrows(ClassNotFoundException.class, () -> csg3ReflImpl.forName("no.Such"));
    assertThrows(ClassNotFoundException.class, () -> csg3ReflImpl.instantiate(null, "no.Such"));
    assertThrows(ClassNotFoundException.class, () -> csg3ReflImpl.setLookAndFeel("no.Such"));

    int code = FontCache.encode(FontCache.FIXED, FontCache.ITALIC, 3);
    assertEquals(45, code);
    assertEquals(FontCache.FIXED, FontCache.getFamilyFlag(code));
    assertEquals(FontCache.ITALIC, FontCache.getStyle(code));
    assertEquals(3, FontCache.getSize(code));
    // Adding BOLD to an ITALIC code gives BOLD_ITALIC and keeps the rest of the code. These
    // expectations also imply that FIXED equals family 1.
    assertEquals(FontCache.encode(1, FontCache.BOLD_ITALIC, 3), FontCache.withStyle(code, FontCache.BOLD));
    assertEquals(FontCache.encode(1, FontCache.ITALIC, 6), FontCache.pack(code, 6));
    assertEquals(FontCache.encode(0, FontCache.ITALIC, 3), FontCache.withFamily(code, 0));
    // Style 4, size 7 and family 2 are rejected and give the code back unchanged, while size 6 and
    // family 0 are accepted.
    assertEquals(code, FontCache.withStyle(code, 4));
    assertEquals(code, FontCache.pack(code, 7));
    assertEquals(code, FontCache.withFamily(code, 2));
    FontCache fonts = new FontCache();
    // With the default cache, size code 2 gives 12 pt, 0 gives 8 pt and 6 gives 24 pt, and the
    // FIXED family maps to Monospaced.
    Font bold = fonts.getFont(FontCache.encode(FontCache.FIXED, FontCache.BOLD, 2));
    assertEquals("Monospaced", bold.getFamily());
    assertTrue(bold.isBold() && bold.getSize() == 12);
    assertEquals(8, fonts.getFont(0).getSize());
    assertEquals(24, fonts.getFont(6).getSize());

    BrowserBeanInfo info = new BrowserBeanInfo();
    assertEquals("Browser", info.getBeanDescriptor().getDisplayName());
    PropertyDescriptor[] p = info.getPropertyDescriptors();
    // The bean exposes three properties, in this order; documentTitle has no setter, and cacheSize
    // is bound.
    assertEquals(List.of("currentLocation", "documentTitle", "cacheSize"), Arrays.stream(p).map(PropertyDescriptor::getName).toList());
    assertNull(p[1].getWriteMethod());
    assertTrue(p[2].isBound());
  }
}
