package ice.iblite;

/** The thread group of the applets of one class loader. */
class AppThreadGroup extends ThreadGroup {
	/**
	 * The name goes straight to ThreadGroup, and the parent is the creating thread's group.
	 */
	AppThreadGroup(String name) {
		super(name);
	}
}
