/*
 * Collects a form's items in the order they were added. On submit, it builds a query string from
 * every name=value pair of each item and asks the document's container to open the action URL with
 * that query and the form's target.
 */
package ice.iblite;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/** A form: submitting opens its action with the URL-encoded name=value pairs of its items. */
class Form {
	private HtmlDocument doc;
	private String action;
	private String target;
	private Vector items = new Vector();

	Form(HtmlDocument doc, String action, String target) {
		this.doc = doc;
		this.action = action;
		this.target = target;
	}

	void add(FormItem item) {
		items.addElement(item);
	}

	void submit() {
		StringBuffer query = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			FormItem item = (FormItem)items.elementAt(i);
			for (int j = 0; j < item.getNumValues(); j++) {
				String name = item.getName(j);
				String value = item.getValue(j);
				if (name != null && value != null) {
					// A pair is left out when its name or its value is null. Both parts are
					// URL-encoded as UTF-8 and joined by &, so q="a b" and n="1" give q=a+b&n=1.
					query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
						.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
				}
			}
		}
		// The ? is appended even when no pair was collected, giving the action followed by a bare
		// ?.
		doc.container.openDocument(1, action + "?" + query, target, null, null);
	}
}
