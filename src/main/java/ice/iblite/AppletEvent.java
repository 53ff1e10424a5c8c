package ice.iblite;

import java.awt.Dimension;
import java.net.URL;

/** A step queued for an applet's handler thread. */
class AppletEvent {
	/**
	 * The type decides whether url and target, or size, are set; the other fields stay null.
	 */
	int type;
	URL url;
	String target;
	Dimension size;

	AppletEvent(int type) {
		this.type = type;
	}

	AppletEvent(int type, URL url, String target) {
		this(type);
		this.url = url;
		this.target = target;
	}

	AppletEvent(int type, Dimension size) {
		this(type);
		this.size = size;
	}
}
