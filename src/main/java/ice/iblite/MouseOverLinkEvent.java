package ice.iblite;

import java.util.EventObject;

/** A link the mouse entered, left or clicked. */
public class MouseOverLinkEvent extends EventObject {
	private String link;

	/**
	 * Package-private, so only the package creates these. Document passes itself as source.
	 */
	MouseOverLinkEvent(Object source, String link) {
		super(source);
		this.link = link;
	}

	/** The link, resolved against the page. */
	public String getLink() {
		return link;
	}
}
