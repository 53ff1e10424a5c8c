package ice.iblite;

/** Told when the applet's page is shown, hidden or interrupted. */
interface AppletListener {
	/**
	 * Each call takes no argument, so the listener keeps its own applet.
	 */
	void activeShow();

	void activeHide();

	void activeInterrupt();
}
