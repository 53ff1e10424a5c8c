/*
 * Caches page texts keyed by location with any #anchor removed, keeping the total length of stored
 * texts within size characters. get moves a key to the most recent end of order, and put evicts
 * from the least recent end until the total fits. Every method synchronizes on the cache, so
 * texts, order and used stay in step across threads.
 */
package ice.iblite;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/** Page texts by location (without anchor), up to size characters; the least recently used go first. */
class ResourceCache {
	private int size;
	/**
	 * The sum of the lengths of all stored texts; only put and remove change it.
	 */
	private int used;
	private Hashtable texts = new Hashtable();
	/** Keys, least recently used first. */
	private Vector order = new Vector();

	ResourceCache(int size) {
		this.size = size;
	}

	int size() {
		return size;
	}

	private static String key(String location) {
		int i = location.indexOf('#');
		return i < 0 ? location : location.substring(0, i);
	}

	synchronized Reader get(URL url) {
		String k = key(url.toString());
		String text = (String)texts.get(k);
		if (text == null) {
			return null;
		}
		// Moving the key to the end marks it as most recently used.
		order.removeElement(k);
		order.addElement(k);
		return new StringReader(text);
	}

	synchronized void put(URL url, String text) {
		String k = key(url.toString());
		// Dropping any old text first keeps used correct when a location is stored again.
		remove(k);
		// A text longer than the whole cache is not stored, and the older entry is already gone by
		// this point.
		if (text.length() > size) {
			return;
		}
		texts.put(k, text);
		order.addElement(k);
		used += text.length();
		// Example: size 10 with texts of 4 and 5 held; putting 3 gives used 12, so the oldest text
		// (4) is removed, leaving 8.
		while (used > size) {
			remove((String)order.firstElement());
		}
	}

	/**
	 * Strips the anchor itself, so callers may pass a full location; an unknown location changes
	 * nothing.
	 */
	synchronized void remove(String location) {
		String k = key(location);
		String text = (String)texts.remove(k);
		if (text != null) {
			used -= text.length();
			order.removeElement(k);
		}
	}
}
