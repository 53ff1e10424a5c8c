/*
 * Holds items first in, first out; dequeue on an empty queue throws, as firstElement does.
 */
package ice.iblite;

import java.util.Vector;

/** A first-in first-out queue. */
class EventQueue extends Vector {
	void enqueue(Object o) {
		addElement(o);
	}

	Object dequeue() {
		Object o = firstElement();
		removeElementAt(0);
		return o;
	}
}
