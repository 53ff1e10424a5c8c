/*
 * Form item that submits the point clicked inside it. setPoint stores the coordinates and submits
 * the form, and getNumValues returns 3 only while that submit runs. So a click at (10, 5) with
 * label "map" yields map.x=10 and map.y=5, plus the item's own value at any other index.
 */
package ice.iblite;

/**
** Form item that submits the clicked point as name.x and name.y.
**/

class PointItem extends TextItem implements FormItem {
    transient int pointX = -1;
    transient int pointY;
    private String value;
    private String label;
    protected Form form;

    LayoutBox getChild(int width, int style) {
	return null;
    }

    LayoutBox setPoint(int x, int y) {
	pointX = x;
	pointY = y;
	form.submit();
	// Restoring -1 right after submit makes later calls report a single value again.
	pointX = -1;

	return null;
    }

    public void reset() {
    }

    public String getValue(int i) {
	if (i == 1) {
	    return String.valueOf(pointX);
	}
	if (i == 2) {
	    return String.valueOf(pointY);
	}
	return value;
    }

    public String getName(int i) {
	if (i == 1) {
	    if (label != null) {
		return label + ".x";
	    }
	    return "x";
	}
	if (i == 2) {
	    if (label != null) {
		return label + ".y";
	    }
	    return "y";
	}
	return label;
    }

    public int getNumValues() {
	if (pointX != -1) {
	    return 3;
	}
	return 1;
    }

    PointItem(HtmlDocument htmlDocument, Form f, String label, String value, String text, int size, int maxLength) {
	super(htmlDocument, text, size, maxLength);
	form = f;
	this.label = label;
	this.value = value;
    }
}
