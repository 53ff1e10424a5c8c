/*
 * Describes Document's two bean properties to introspection and marks both bound, so
 * property-change listeners can follow them; an IntrospectionException is turned into an Error.
 */
package ice.iblite;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** The bean properties of Document: currentLocation and the read-only documentTitle, both bound. */
public class DocumentBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor location = new PropertyDescriptor("currentLocation", Document.class);
			// Passing null as the write method makes documentTitle read-only, so only
			// getDocumentTitle is looked up.
			PropertyDescriptor title = new PropertyDescriptor("documentTitle", Document.class, "getDocumentTitle", null);
			location.setBound(true);
			title.setBound(true);
			return new PropertyDescriptor[] { location, title };
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}
}
