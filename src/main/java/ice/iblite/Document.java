package ice.iblite;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

/** The document bean: shows one HTML page in a scroll panel and tells its changes through the bound
 * properties currentLocation, documentTitle, statusLine, parsingProgress ("parsed total location") and
 * scrollPosition ("x y").
 */

public class Document extends JPanel {

	/** Option bits read by ScrollPanel; none set. */
	static int options = 0;
	static AppletContainer focusedContainer;

	/** The one frame; framesets are not split. */
	protected AppletContainer mainFrameInfo;
	/** True while the document changes its own location. */
	protected boolean locChangeFlag;

	/** The last value of each bound property. */
	Hashtable values = new Hashtable();
	private Vector linkListeners = new Vector();
	private Font browserFont = new Font("SansSerif", Font.PLAIN, 12);
	private String encoding = "";

	public Document() {
		super(new BorderLayout());
		mainFrameInfo = new AppletContainer(this);
		add(mainFrameInfo.getScrollPanel(), BorderLayout.CENTER);
	}

	/**
	 * Hashtable.put hands back the previous value, which becomes the old value of the event, so an
	 * unchanged value fires nothing. Hashtable rejects null, so value must not be null.
	 */
	void fire(String name, Object value) {
		firePropertyChange(name, values.put(name, value), value);
	}

	/** Goes to a location, resolved against the current page; target is an anchor in it. There is one frame, so frameName picks nothing. */
	public void gotoLocation(String location, String frameName, String target) {
		// A null or empty target leaves the location as given.
		if (target != null && target.length() > 0) {
			location += "#" + target;
		}
		go(location);
	}

	public void setCurrentLocation(String L) {
		go(L);
	}

	/**
	 * Resolves against the current page. Without an absolute current page, or when the result is
	 * no URL, the location is taken as a file path relative to the working directory, keeping any
	 * anchor: "docs/a.html#x" becomes the file URL of docs/a.html with ref "x". If that also
	 * fails, the error goes to statusLine and nothing loads.
	 */
	private void go(String location) {
		URL base = getDocumentBase();
		URL u;
		try {
			try {
				u = new URL(base, location);
			} catch (MalformedURLException e) {
				int i = location.indexOf('#');
				u = new URL(new File(i < 0 ? location : location.substring(0, i)).toURI().toURL(), i < 0 ? "" : location.substring(i));
			}
		} catch (MalformedURLException e) {
			fire("statusLine", e.toString());
			return;
		}
		show(u);
	}

	/** Scrolls when only the anchor differs from the page shown, else loads the page. */
	void show(URL u) {
		URL base = getDocumentBase();
		// sameFile ignores the ref, so "a.html#x" on page a.html only scrolls. A bare "a.html"
		// reloads.
		if (base != null && u.getRef() != null && u.sameFile(base)) {
			mainFrameInfo.showAnchor(u);
		} else {
			mainFrameInfo.load(u, encoding);
		}
	}

	public String getCurrentLocation() {
		return mainFrameInfo.getLocation();
	}

	/**
	 * Null while no page is shown or its location is not an absolute URL.
	 */
	public URL getDocumentBase() {
		try {
			return new URL(getCurrentLocation());
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public String getDocumentTitle() {
		return (String)values.getOrDefault("documentTitle", "");
	}

	/** Reads the current page again, keeping the scroll position. */
	public void reload() {
		// Without a page, reload does nothing.
		URL u = getDocumentBase();
		if (u != null) {
			ScrollPanel panel = mainFrameInfo.getScrollPanel();
			Point p = panel.getScrollOffset();
			// Set before loading so the new load scrolls back to the old offset.
			panel.setPendingScroll(p);
			mainFrameInfo.load(u, encoding);
		}
	}

	public void clearCache() {
		BrowserClassLoader.clearAppletCache();
	}

	/** There is one frame: every name selects it. */
	public void setCurrentFrame(String name) {
	}

	/** The source of the current page, fetched again; null when there is none. */
	public Reader getHTMLSource() {
		// Any failure, including a null base, yields null.
		try {
			return new StringReader(new ResourceFetcher(getDocumentBase()).getText(encoding));
		} catch (Exception e) {
			return null;
		}
	}

	public String getSelectedText(boolean waitForReady) {
		ScrollPanel panel = mainFrameInfo.getScrollPanel();
		panel.waitForReady(waitForReady);
		return panel.getSourceText();
	}

	/** Finds text from the given offset on, selects and shows it; -1 when it is not there. */
	public int lookupOffset(int from, String text) {
		return mainFrameInfo.getScrollPanel().lookupOffset(from, text);
	}

	public Font getBrowserFont() {
		return browserFont;
	}

	public void setBrowserFont(Font f) {
		browserFont = f;
		mainFrameInfo.getScrollPanel().refresh();
	}

	/** The charset pages are read with; "" reads each page in its own. */
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String e) {
		// The current page is read again in the new charset.
		encoding = e;
		reload();
	}

	public void printDoc(PrinterJob job, boolean preview) {
		mainFrameInfo.getScrollPanel().printPreview(job, preview);
	}

	public void addMouseOverLinkListener(MouseOverLinkListener l) {
		linkListeners.addElement(l);
	}

	void fireLink(HyperlinkEvent.EventType type, String link) {
		MouseOverLinkEvent e = new MouseOverLinkEvent(this, link);
		// Dispatch runs on a copy, so a listener added during dispatch is not called this round.
		Vector v = (Vector)linkListeners.clone();
		for (int i = 0; i < v.size(); i++) {
			MouseOverLinkListener l = (MouseOverLinkListener)v.elementAt(i);
			if (type == HyperlinkEvent.EventType.ENTERED) {
				l.mouseOverLinkEntered(e);
			} else if (type == HyperlinkEvent.EventType.EXITED) {
				l.mouseOverLinkExited(e);
			} else {
				l.mouseOverLinkClicked(e);
			}
		}
	}

	/** The loader that applets fall back to when their own loader misses a class. */
	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}
}
