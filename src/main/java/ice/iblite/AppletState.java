package ice.iblite;

/** Where an applet is in its life. */
class AppletState {
	/**
	 * These are flags only; nothing here keeps them in order, so callers set each one.
	 */
	boolean loaded;
	boolean initialized;
	boolean active;
	boolean destroyed;
	boolean terminated;
}
