package ice.iblite;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * One frame of a document: its scroll panel, location and status, and the context its applets
 * and forms reach the document through.
 */
class AppletContainer {
	private Document document;
	private ScrollPanel panel;
	private String id;
	private String location = "";

	AppletContainer(Document doc) {
		document = doc;
		// The hex identity hash plus ':', e.g. "1b6d3586:", keys this frame's applets in
		// AppletHost.
		id = Integer.toHexString(System.identityHashCode(this)) + ":";
		panel = new ScrollPanel(this, ScrollPanel.MODE_AUTO);
	}

	Document getDocument() {
		return document;
	}

	ScrollPanel getScrollPanel() {
		return panel;
	}

	String getId() {
		return id;
	}

	String getLocation() {
		return location;
	}

	/** Leaves the page shown (its applets are cleared) and reads url. */
	void load(URL url, String charset) {
		// The old page's applets are cleared under its location without the anchor ("p.html#a"
		// becomes "p.html"), before the location changes.
		AppletHost.clearApplets(id, location.replaceFirst("#.*", ""));
		setLocation(url);
		panel.resetScroll();
		panel.load(url, charset);
	}

	/** Scrolls to the anchor of url in the page shown. */
	void showAnchor(URL url) {
		setLocation(url);
		panel.setAnchor(url);
		updateView();
	}

	private void setLocation(URL url) {
		location = url.toString();
		// locChangeFlag is true only while the currentLocation event fires.
		document.locChangeFlag = true;
		document.fire("currentLocation", location);
		document.locChangeFlag = false;
	}

	void saveState(HistoryEntry entry) {
		entry.addElement(new HistoryItem(location, panel.getScrollOffset()));
	}

	/** Shows the location of the entry at its saved scroll position. */
	void restoreState(HistoryEntry entry) {
		// Only the first item of the entry is used, the one saveState added.
		HistoryItem h = (HistoryItem)entry.elementAt(0);
		try {
			URL u = new URL(h.location);
			// The saved position is set before show. A malformed saved location is skipped, and
			// nothing is shown.
			panel.setPendingScroll(h.position);
			document.show(u);
		} catch (MalformedURLException e) {
		}
	}

	void updateView() {
		panel.updateScrollBars(true);
	}

	void showStatus(String msg) {
		document.fire("statusLine", msg);
	}

	/** The one frame is the top level. */
	void showTopLevelStatus(String msg) {
		showStatus(msg);
	}

	Dimension getViewSize() {
		return panel.getViewportSize();
	}

	/**
	 * The page has a fixed 8-pixel margin on each side.
	 */
	int getMarginWidth() {
		return 8;
	}

	int getMarginHeight() {
		return 8;
	}

	/** Opens a location on the event thread; kind and frame pick nothing here, and the last two are unused (callers pass null). */
	void openDocument(int kind, final String location, final String frame, String a, String b) {
		SwingUtilities.invokeLater(() -> document.gotoLocation(location, frame, null));
	}
}
