package ice.iblite;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Stand-in for the browser's HTML layout engine, which is not rebuilt. It hands reading, layout and
 * painting to the JDK's javax.swing.text.html in a JEditorPane, held as a child at minus the scroll
 * offset, and joins the package's own parts: an applet element runs through AppletHost (and its
 * BrowserClassLoader); checkbox, password and image inputs are CheckboxItem, PasswordItem and
 * PointItem in a Form, shown as children over their box; fonts come from FontCache; scrolling and
 * printing go through ScrollPanel. Links become the document's MouseOverLinkEvents.
 */
class HtmlDocument extends JPanel implements HyperlinkListener {
    /** CSS point sizes of the seven font size codes */
    private static final int[] POINTS = { 8, 10, 12, 14, 18, 24, 36 };

    AppletContainer container;
    private ScrollPanel panel;
    private JEditorPane editor = new JEditorPane();
    private Kit kit = new Kit();
    private URL url;
    /** the text of the page, kept for refresh */
    private String source;
    private FontCache fonts;
    private int sx, sy;
    private Dimension content = new Dimension();
    /** the page interval laid out for printing */
    private int pageTop, pageEnd;
    /** box of each embedded element, component of each box, form of each form element */
    private Hashtable boxes = new Hashtable(), comps = new Hashtable(), forms = new Hashtable();
    private Vector embeds = new Vector();

    HtmlDocument(AppletContainer container, ScrollPanel panel) {
	super(null);
	this.container = container;
	this.panel = panel;
	setBackground(Color.white);
	editor.setEditable(false);
	editor.setEditorKit(kit);
	editor.setMargin(new Insets(container.getMarginHeight(), container.getMarginWidth(),
				    container.getMarginHeight(), container.getMarginWidth()));
	editor.addHyperlinkListener(this);
	add(editor);
    }

    /** Keys and focus of the editor count as the document's. */
    public synchronized void addKeyListener(KeyListener l) {
	super.addKeyListener(l);
	editor.addKeyListener(l);
    }

    public synchronized void addFocusListener(FocusListener l) {
	super.addFocusListener(l);
	editor.addFocusListener(l);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
	container.getDocument().fireLink(e.getEventType(), e.getURL() == null ? e.getDescription() : e.getURL().toString());
    }

    URL getURL() {
	return url;
    }

    /** Reads the page at u, from the browser's cache when it holds it. */
    void load(URL u, String charset) {
	url = u;
	ResourceCache cache = Browser.getCache();
	Reader r = cache == null ? null : cache.get(u);
	if (r == null) {
	    String text;
	    try {
		text = new ResourceFetcher(u).getText(charset);
		if (cache != null) {
		    cache.put(u, text);
		}
	    } catch (IOException e) {
		text = e.toString();
	    }
	    r = new StringReader(text);
	}
	read(r, null, 1);
    }

    /** Shows the HTML of reader; a null title takes the page's. A reloadable text is kept for refresh. */
    void read(Reader reader, String title, int reloadable) {
	Document owner = container.getDocument();
	StringWriter w = new StringWriter();
	try {
	    reader.transferTo(w);
	} catch (IOException e) {
	    w.write(e.toString());
	}
	String text = w.toString();
	String progress = text.length() + " " + url;
	source = reloadable != 0 ? text : null;
	owner.values.remove("scrollPosition");
	owner.fire("parsingProgress", "0 " + progress);
	Font f = owner.getBrowserFont();
	fonts = new FontCache(f, new Font("Monospaced", Font.PLAIN, f.getSize()));
	Styles css = new Styles();
	css.addStyleSheet(kit.getStyleSheet());
	HTMLDocument h = new HTMLDocument(css);
	h.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
	h.setBase(url);
	try {
	    kit.read(new StringReader(text), h, 0);
	} catch (Exception e) {
	    // what was read is shown
	}
	removeAll();
	boxes.clear();
	comps.clear();
	forms.clear();
	embeds.removeAllElements();
	editor.setDocument(h);
	owner.fire("parsingProgress", text.length() + " " + progress);
	if (title == null) {
	    title = (String) h.getProperty(HTMLDocument.TitleProperty);
	}
	owner.fire("documentTitle", title == null ? "" : title);
	panel.markDirty();
	revalidate();
	repaint();
    }

    void refresh() {
	if (source != null) {
	    read(new StringReader(source), null, 1);
	}
    }

    void resetDocument() {
	url = null;
	source = null;
	removeAll();
	editor.setDocument(kit.createDefaultDocument());
	revalidate();
    }

    /** Pages are read at once, so only a layout can be pending. */
    void finishPending(boolean waitForReady) {
	if (waitForReady && !panel.isReady()) {
	    doLayout();
	}
    }

    /** Lays the page out at the viewport's width (the page's while printing); ends in the panel's scroll bar update. */
    public void doLayout() {
	if (!SwingUtilities.isEventDispatchThread()) {
	    // a caller off the event thread may hold the tree lock: lay out there later
	    SwingUtilities.invokeLater(this::doLayout);
	    return;
	}
	int w = panel.getViewportSize().width;
	editor.setSize(w, 100000);
	w = Math.max(w, editor.getMinimumSize().width);
	editor.setSize(w, 100000);
	content = new Dimension(w, editor.getPreferredSize().height);
	editor.setBounds(-sx, -sy, w, Math.max(content.height, getHeight()));
	placeComponents();
	int bars = bars();
	panel.updateScrollBars(true);
	if (bars() != bars) {
	    // a bar shown or hidden while Swing validates is not laid out by that validation
	    SwingUtilities.invokeLater(panel::revalidate);
	}
    }

    /** The visibility of the panel's children as bits */
    private int bars() {
	int n = 0;
	for (Component c : panel.getComponents()) {
	    n = n * 2 + (c.isVisible() ? 1 : 0);
	}
	return n;
    }

    void relayout() {
	SwingUtilities.invokeLater(() -> {
	    for (int i = 0; i < embeds.size(); i++) {
		((View) embeds.elementAt(i)).preferenceChanged(null, true, true);
	    }
	});
    }

    Dimension getContentSize() {
	return content;
    }

    boolean isScrollable() {
	return content.height > getHeight() || content.width > getWidth();
    }

    Point getScrollOffset() {
	return new Point(sx, sy);
    }

    void setScrollOffset(int x, int y) {
	sx = x;
	sy = y;
	editor.setLocation(-x, -y);
	placeComponents();
	container.getDocument().fire("scrollPosition", x + " " + y);
    }

    void resetScrollOffset() {
	setScrollOffset(0, 0);
    }

    void scrollAndRepaint(int x, int y) {
	setScrollOffset(x, y);
	repaint();
    }

    private Rectangle rect(int pos) {
	try {
	    return editor.modelToView2D(pos).getBounds();
	} catch (Exception e) {
	    return new Rectangle();
	}
    }

    /** The place of the anchor named by u's reference; null when there is none. */
    Point findAnchor(URL u) {
	HTMLDocument.Iterator i = ((HTMLDocument) editor.getDocument()).getIterator(HTML.Tag.A);
	for (; i.isValid(); i.next()) {
	    if (u.getRef().equals(i.getAttributes().getAttribute(HTML.Attribute.NAME))) {
		return new Point(0, rect(i.getStartOffset()).y);
	    }
	}
	return null;
    }

    String getSelectedText() {
	String s = editor.getSelectedText();
	return s == null ? "" : s;
    }

    /** Finds text (ignoring case) from offset from on, selects and shows it; -1 when not found. */
    int lookupOffset(int from, String text) {
	javax.swing.text.Document d = editor.getDocument();
	int i;
	try {
	    i = d.getText(0, d.getLength()).toLowerCase().indexOf(text.toLowerCase(), from);
	} catch (Exception e) {
	    return -1;
	}
	if (i >= 0) {
	    editor.select(i, i + text.length());
	    editor.getCaret().setSelectionVisible(true);
	    Rectangle r = rect(i);
	    if (r.y < sy || r.y + r.height > sy + getHeight()) {
		panel.scrollTo(sx, r.y);
	    }
	}
	return i;
    }

    /** Lays out the print page from y, at most height high, ending above a line it would cut; gives its end. */
    int layoutPage(int y, int height) {
	int end = Math.min(y + height, content.height);
	Rectangle r = rect(editor.viewToModel2D(new Point(0, end)));
	if (r.y > y && r.y < end && r.y + r.height > end) {
	    end = r.y;
	}
	pageTop = y;
	pageEnd = end;
	return end;
    }

    /** Paints the page (all, or the print page laid out last) with its boxes, at minus the scroll offset. */
    void paintContent(Graphics g, boolean all) {
	placeComponents();
	Graphics c = g.create();
	if (!all) {
	    c.clipRect(-sx, pageTop - sy, content.width, pageEnd - pageTop);
	}
	editor.print(c.create(editor.getX(), editor.getY(), editor.getWidth(), editor.getHeight()));
	for (Enumeration e = comps.keys(); e.hasMoreElements();) {
	    LayoutBox b = (LayoutBox) e.nextElement();
	    Component k = (Component) comps.get(b);
	    b.paint(c.create(k.getX(), k.getY(), k.getWidth(), k.getHeight()));
	}
    }

    Font getFontForIndex(int index) {
	return fonts.getFont(index);
    }

    /** Shows c over the box b. */
    void addComponent(LayoutBox b, Component c) {
	Component old = (Component) comps.put(b, c);
	if (old != null) {
	    remove(old);
	}
	add(c, 0);
    }

    void addApplet(final AppletHost h, final Applet a) {
	if (a != null) {
	    SwingUtilities.invokeLater(() -> {
		addComponent(h, a);
		placeComponents();
	    });
	}
    }

    /** Loads the image, repainting as it comes. */
    void addImage(Image im) {
	prepareImage(im, this);
    }

    /** Removes the embedded components; the editor stays. */
    public void removeAll() {
	super.removeAll();
	add(editor);
    }

    private void place(LayoutBox b, int x, int y) {
	Component c = (Component) comps.get(b);
	if (c != null) {
	    c.setBounds(editor.getX() + x, editor.getY() + y, b.width, b.height);
	}
    }

    private void placeComponents() {
	for (Enumeration e = boxes.keys(); e.hasMoreElements();) {
	    Element el = (Element) e.nextElement();
	    Rectangle r = rect(el.getStartOffset());
	    place((LayoutBox) boxes.get(el), r.x, r.y);
	}
    }

    private static int size(AttributeSet a, Object key) {
	String s = String.valueOf(a.getAttribute(key)).trim();
	try {
	    return s.endsWith("%") ? -Integer.parseInt(s.substring(0, s.length() - 1)) : Integer.parseInt(s);
	} catch (NumberFormatException e) {
	    return 0;
	}
    }

    /** An applet with its parameters, started through AppletHost. */
    private LayoutBox applet(Element e) {
	AttributeSet a = e.getAttributes();
	AppletHost h = AppletHost.getOrCreateApplet(this, container, String.valueOf(a.getAttribute(HTML.Attribute.CODE)),
		(String) a.getAttribute(HTML.Attribute.CODEBASE), size(a, HTML.Attribute.WIDTH), size(a, HTML.Attribute.HEIGHT),
		e.getStartOffset());
	for (Enumeration n = a.getAttributeNames(); n.hasMoreElements();) {
	    Object k = n.nextElement();
	    if (a.getAttribute(k) instanceof String) {
		h.setParameter(k.toString(), (String) a.getAttribute(k));
	    }
	}
	String archive = (String) a.getAttribute(HTML.Attribute.ARCHIVE);
	if (archive != null) {
	    h.setParameters(archive.trim().split("\\s*,\\s*"));
	}
	h.setFontIndex(FontCache.encode(FontCache.NORMAL, FontCache.PLAIN, 2));
	h.startHandler();
	h.activeShow();
	return h;
    }

    /** A checkbox, password or image input in the Form of its form element. */
    private LayoutBox input(Element e, String type) {
	AttributeSet a = e.getAttributes();
	Element f = e;
	while (f.getParentElement() != null && f.getAttributes().getAttribute(StyleConstants.NameAttribute) != HTML.Tag.FORM) {
	    f = f.getParentElement();
	}
	Form form = (Form) forms.get(f);
	if (form == null) {
	    String action = (String) f.getAttributes().getAttribute(HTML.Attribute.ACTION);
	    form = new Form(this, action == null ? "" : action, (String) f.getAttributes().getAttribute(HTML.Attribute.TARGET));
	    forms.put(f, form);
	}
	String name = (String) a.getAttribute(HTML.Attribute.NAME);
	String value = (String) a.getAttribute(HTML.Attribute.VALUE);
	String alt = (String) a.getAttribute(HTML.Attribute.ALT);
	LayoutBox item;
	if (type.equals("checkbox")) {
	    item = new CheckboxItem(this, form, name, value, a.isDefined(HTML.Attribute.CHECKED));
	} else if (type.equals("password")) {
	    item = new PasswordItem(this, form, name, value, size(a, HTML.Attribute.SIZE), size(a, HTML.Attribute.MAXLENGTH));
	} else {
	    final PointItem p = new PointItem(this, form, name, value, alt, 0, 0);
	    JLabel image = new JLabel(alt);
	    try {
		image = new JLabel(new ImageIcon(new URL(url, (String) a.getAttribute(HTML.Attribute.SRC))));
	    } catch (MalformedURLException x) {
	    }
	    image.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent m) {
		    p.setPoint(m.getX(), m.getY());
		}
	    });
	    addComponent(p, image);
	    Dimension d = image.getPreferredSize();
	    p.setBoxSize(d.width, d.height);
	    item = p;
	}
	form.add((FormItem) item);
	return item;
    }

    /** The editor kit: embedded elements get an Embed view over their box. */
    private class Kit extends HTMLEditorKit {
	private ViewFactory factory = new HTMLFactory() {
	    public View create(Element e) {
		AttributeSet a = e.getAttributes();
		Object kind = a.getAttribute(StyleConstants.NameAttribute);
		String type = String.valueOf(a.getAttribute(HTML.Attribute.TYPE)).toLowerCase();
		if ((kind == HTML.Tag.APPLET && !a.isDefined(HTML.Attribute.ENDTAG))
		    || (kind == HTML.Tag.INPUT && type.matches("checkbox|password|image"))) {
		    LayoutBox b = (LayoutBox) boxes.get(e);
		    if (b == null) {
			b = kind == HTML.Tag.APPLET ? applet(e) : input(e, type);
			boxes.put(e, b);
		    }
		    return new Embed(e, b);
		}
		return super.create(e);
	    }
	};

	Kit() {
	    setAutoFormSubmission(false);
	}

	public ViewFactory getViewFactory() {
	    return factory;
	}
    }

    /** Fonts of the page from the FontCache: the family, style and nearest size code of the CSS font. */
    private class Styles extends StyleSheet {
	public Font getFont(AttributeSet a) {
	    Font f = super.getFont(a);
	    int size = 0;
	    while (size < 6 && POINTS[size] < f.getSize()) {
		size++;
	    }
	    return fonts.getFont(FontCache.encode(f.getFamily().startsWith("Mono") ? FontCache.FIXED : FontCache.NORMAL,
						  f.getStyle(), size));
	}
    }

    /** Takes the size of a box and places its component over the space given. */
    private class Embed extends View {
	private LayoutBox box;

	Embed(Element e, LayoutBox b) {
	    super(e);
	    box = b;
	    embeds.addElement(this);
	}

	public float getPreferredSpan(int axis) {
	    box.layout(0, false);
	    return axis == X_AXIS ? box.width : box.height;
	}

	public void paint(Graphics g, Shape a) {
	    Rectangle r = a.getBounds();
	    place(box, r.x, r.y);
	}

	public Shape modelToView(int pos, Shape a, Position.Bias b) {
	    return a;
	}

	public int viewToModel(float x, float y, Shape a, Position.Bias[] b) {
	    b[0] = Position.Bias.Forward;
	    return getStartOffset();
	}
    }
}
