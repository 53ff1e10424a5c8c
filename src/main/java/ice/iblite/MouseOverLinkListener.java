/*
 * Receives the three link events: the mouse entering a link, leaving it, or clicking it.
 */
package ice.iblite;

import java.util.EventListener;

public interface MouseOverLinkListener extends EventListener {
	void mouseOverLinkEntered(MouseOverLinkEvent e);

	void mouseOverLinkExited(MouseOverLinkEvent e);

	void mouseOverLinkClicked(MouseOverLinkEvent e);
}
