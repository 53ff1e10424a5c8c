package ice.iblite;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** A plain browser window: a Browser with a status line, titled by the page, following clicked links. */
public class ICEBrowser {

	/** Opens the window on args[0] (a file or URL) when given. */
	public static void main(final String[] args) {
		// The window and its components are built on the event thread.
		SwingUtilities.invokeLater(() -> {
			final JFrame frame = new JFrame();
			final Browser browser = new Browser();
			final JLabel status = new JLabel(" ");
			// Title and status line follow the document's bound properties.
			browser.addPropertyChangeListener(e -> {
				if (e.getPropertyName().equals("documentTitle")) {
					frame.setTitle((String)e.getNewValue());
				} else if (e.getPropertyName().equals("statusLine")) {
					status.setText((String)e.getNewValue());
				}
			});
			browser.addMouseOverLinkListener(new MouseOverLinkListener() {
				public void mouseOverLinkEntered(MouseOverLinkEvent e) {
					status.setText(e.getLink());
				}
				public void mouseOverLinkExited(MouseOverLinkEvent e) {
					status.setText(" ");
				}
				public void mouseOverLinkClicked(MouseOverLinkEvent e) {
					// The link is already resolved against the page, so it opens as given.
					browser.gotoLocation(e.getLink(), null, null);
				}
			});
			frame.getContentPane().add(browser);
			frame.getContentPane().add(status, BorderLayout.SOUTH);
			frame.setSize(800, 600);
			// Closing disposes only this window, and the JVM exits once no other window or thread
			// keeps it up.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
			// Without an argument the window opens empty.
			if (args.length > 0) {
				browser.gotoLocation(args[0], null, null);
			}
		});
	}
}
