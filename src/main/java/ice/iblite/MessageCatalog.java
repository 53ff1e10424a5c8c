/*
 * Looks up a fixed message string by numeric id. Ids without a message hold null, and an id
 * outside the array throws ArrayIndexOutOfBoundsException. Some messages carry a {0} placeholder
 * for the caller to fill in.
 */
package ice.iblite;

/** The strings of the package, by id. */
class MessageCatalog {
	/**
	 * Each index comment gives the id of the first entry on its line. The array holds 50 entries,
	 * ids 0 to 49; the line marked 30 covers ids 30 to 42.
	 */
	private static final String[] messages = {
		/* 0 */ "Applet loaded.", "Applet ready.", "Applet destroyed.", "Applet unloaded.", "Applet initialized.",
		/* 5 */ "Applet started.", "Applet stopped.", null, null, null,
		/* 10 */ null, null, "Class {0} not found.", null, "Destroy: applet not initialized.",
		/* 15 */ "Unload: applet not destroyed.", null, "Cannot create the applet class loader.", "Applet error: ", "Applet killed: ",
		/* 20 */ "Cannot instantiate applet {0}.", "Applet {0} failed to load.", "Cannot access applet {0}.", "Applet class {0} not found.", null,
		/* 25 */ "Browser", "Init: applet not loaded.", null, null, "Interrupting the applet loader ",
		/* 30 */ null, null, null, null, null, null, null, null, null, null, null, null, null,
		/* 43 */ "Printing done.", "Printing page {0}...", "Preparing to print...", "Print",
		/* 47 */ null, null, "Stop: applet not active."
	};

	static String get(int id) {
		return messages[id];
	}

	/**
	 * Returns the same entry as get; the two names are interchangeable.
	 */
	static String getMessage(int id) {
		return messages[id];
	}
}
