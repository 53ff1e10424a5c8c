package ice.iblite;

import java.awt.Point;

/** A location with its scroll position. */
class HistoryItem {
	String location;
	/**
	 * The scroll offset that goes with location.
	 */
	Point position;

	HistoryItem(String location, Point position) {
		this.location = location;
		this.position = position;
	}
}
