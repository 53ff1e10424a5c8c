package ice.iblite;

import java.io.Reader;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

/** Browser extends Document, providing a Document with <i> Internet </i> features.
 * In addition to the features of Document, a Browser maintains forward and backward history lists and allows
 * caching of downloaded documents.
 */

public class Browser extends Document {

	/** Called when the history state (backHistory/fwdHistory) changes. */
	private void updateHistoryState() {
	}

	/** Clears the document cache for this Browser. */
	public void clearCache() {
		// Replaces the shared cache with a new one sized to the entry count getCacheSize reports;
		// when that count is zero the cache stays disabled.
		setCacheSize(getCacheSize());
		super.clearCache();
	}
	/** Reloads the current document from the network */
	public void reload() {
		setCurrentFrame("_top");
		String L = getCurrentLocation();
		// An empty top-frame location makes reload do nothing.
		if (L.length() < 1) {
			return;
		}
		if (cache != null) {
			cache.remove(L);
		}
		super.reload();
	}
	/** Goes one step forward in the history.*/
	public void goForward() {
		if (fwdHistory.isEmpty()) {
			return;
		}
		// The current state goes onto the back stack before the forward entry is restored, so
		// goBack returns here.
		HistoryEntry P = new HistoryEntry();
		mainFrameInfo.saveState(P);
		backHistory.push(P);
		P = (HistoryEntry)fwdHistory.pop();
		mainFrameInfo.restoreState(P);
		updateHistoryState();
	}

	/** Goes one step back in the history.*/
	public void goBack() {
		if (backHistory.isEmpty()) {
			return;
		}
		// Mirror of goForward: the current state is saved on the forward stack before the back
		// entry is restored.
		HistoryEntry P = new HistoryEntry();
		mainFrameInfo.saveState(P);
		fwdHistory.push(P);
		P = (HistoryEntry)backHistory.pop();
		mainFrameInfo.restoreState(P);
		updateHistoryState();
	}


	/** returns the forward-going history list.*/
	public Vector getForwardHistory() {
		String currentLoc = "";
		Vector V = new Vector();
		// Only the first of each run of equal locations is listed, e.g. a, a, b, a gives a, b, a.
		for (int i = 0; i < fwdHistory.size(); i++) {
			HistoryItem h = (HistoryItem)((Vector)fwdHistory.elementAt(i)).elementAt(0);
			if (h.location.equals(currentLoc) == false) {
				currentLoc = h.location;
				V.addElement(currentLoc);
			}
		}
		return V;
	}
	/** returns the backward-going history list.*/
	public Vector getBackHistory() {
		String currentLoc = "";
		Vector V = new Vector();
		for (int i = 0; i < backHistory.size(); i++) {
			HistoryItem h = (HistoryItem)((Vector)backHistory.elementAt(i)).elementAt(0);
			if (h.location.equals(currentLoc) == false) {
				currentLoc = h.location;
				V.addElement(currentLoc);
			}
		}
		return V;
	}
	/**
	 * Nothing is recorded while there is no location; any new entry discards the whole forward
	 * history.
	 */
	private void recordHistory() {
		if (mainFrameInfo.getLocation().length() < 1) {
			return;
		}
		HistoryEntry P = new HistoryEntry();
		mainFrameInfo.saveState(P);
		backHistory.push(P);
		if (!fwdHistory.empty()) {
			fwdHistory.removeAllElements();
		}
		updateHistoryState();
	}
	public void setCurrentLocation(String L) {
		// While locChangeFlag is set, the call is ignored outright: no history is recorded and the
		// location is not changed.
		if (locChangeFlag) {
			return;
		}
		recordHistory();
		super.setCurrentLocation(L);
	}

	/** goto a location, optionally in the given frame, and branching to a target anchor.
	 */
	public void gotoLocation(String location, String frameName, String target) {
		boolean toAnchor = (target != null && target.length() > 0);
		// A jump to an anchor within the current document adds no history step; any other
		// navigation does.
		if (toAnchor == false || location.equals(super.getCurrentLocation()) == false) {
			recordHistory();
		}
		super.gotoLocation(location, frameName, target);
	}

	/** Returns the source of the current document in a Reader. If the document base is bound
	 * to the cache, the cached contents will be returned.
	 */
	public Reader getHTMLSource() {
		URL url = getDocumentBase();
		Reader r = null;
		if (cache != null && url != null) {
			r = cache.get(url);
			if (r != null) {
				return r;
			}
		}
		return super.getHTMLSource();
	}
	/** Returns the size of the document cache. A value of zero indicates no cache.
	 */
	public int getCacheSize() {
		if (cache != null) {
			return cache.size();
		}
		return 0;
	}
	/** Sets the size of the cache. If size is less than or equal to zero,
	 * then the cache is disabled.
	 */
	public void setCacheSize(int size) {
		// The cache is static, so this resizes or disables it for every Browser.
		if (size <= 0) {
			cache = null;
		} else {
			cache = new ResourceCache(size);
		}
	}
	static ResourceCache getCache() {
		return cache;
	}
	/** Creates a new Browser with an empty forward history, creating the shared document cache if there is none. */
	public Browser() {
		fwdHistory = new Stack();
		// Only a Browser created while no cache exists makes one, so a cache disabled earlier is
		// turned back on here.
		if (cache == null) {
			setCacheSize(1000000);
		}
	}


	public static void main(String[] args) {
		ICEBrowser.main(args);
	}

	private static ResourceCache cache = null;

	protected Stack backHistory = new Stack();
	protected Stack fwdHistory;

}
