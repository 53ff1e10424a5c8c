/*
 * Base of the document's layout boxes: each has a position, a size, colors, an optional anchor
 * name and link, and a parent box. Subclasses override layout, paint, getText and the hit tests;
 * the defaults lay out and paint nothing, and report a hit only when the box carries a link,
 * whatever the coordinates.
 */
package ice.iblite;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

abstract class LayoutBox {

    // Types
    final static int TYPE_IMAGE   = 11;
    final static int TYPE_FORM    = 10;
    final static int TYPE_TABLE   = 9;
    final static int TYPE_LIST    = 8;
    final static int TYPE_ITEM    = 7;
    final static int TYPE_LINE    = 6;
    final static int TYPE_BLOCK   = 5;
    final static int TYPE_TEXT    = 4;
    final static int TYPE_ANCHOR  = 3;
    final static int TYPE_BREAK   = 2;
    final static int TYPE_ROOT    = 1;
    final static int TYPE_NONE    = 0;

    //~ Instance fields ......................................................

    private LayoutBox parent;
    protected HtmlDocument doc;
    protected int
        ox,
        oy,
        width,
        height,
        attrib;

    // Attributes
    protected Color
        backColor,
        color;

    protected String
        anchor,
        linkTargetFrame,
        link = null;

    protected boolean breakBefore,
    selected;

    //~ Methods ..............................................................

    public String toString() {
	return "Box [" + getClass().getName() + "] " +
            ox + ", " + oy + "; " +
            width + ", " + height  +
            " link=" + link;
    }

    boolean isSelected()      { return selected; }

    void setSelected(boolean selected) { this.selected = selected; }

    boolean isBreakBefore()   { return breakBefore; }

    void setBreakBefore(boolean breakBefore) {
        this.breakBefore = breakBefore;
    }

    void setBackColor(Color col) {
        backColor = col;
    }

    void setColor(Color col) {
        color = col;
    }

    LayoutBox findAnchor(String name) {
        // Matches only this box's own anchor; a null name throws, and a box with no anchor never
        // matches.
        return name.equals(anchor) ? this: null;
    }

    void setAnchor(String txt) {
        anchor = txt;
    }

    String getText() { return null; }

    String getLink() { return link; }

    String getLinkTargetFrame() { return linkTargetFrame; }

    void setLink(String lnk, String frame) {
        link = lnk;
        linkTargetFrame = frame;
    }

    int getAttrib() { return attrib; }

    void setAttrib(int attr) { attrib = attr; }

    int getHeightValue() { return height; }

    LayoutBox hitTest(int x, int y) {
	// Coordinates are not checked here; any box with a link counts as hit.
	if (link != null) return this;
        return null;
    }

    LayoutBox hitTestLink(int x, int y) {
	if (link != null) return this;
        return null;
    }

    // Set internal size
    protected void setBoxSize(int wd, int ht) { width = wd; height = ht;  }

    /**
     * Returns a new Dimension each call, so callers may change it freely.
     */
    Dimension getSize() { return new Dimension(width, height); }

    Point getLocation() { return new Point(ox, oy); }

    void setLocation(int x, int y) { ox = x; oy = y; }

    void layout(int max_width, boolean suppress_spacing) {}

    void paint(Graphics g) {}

    final void setParent(LayoutBox tag) { parent = tag; }

    final LayoutBox getParent() { return parent; }

    LayoutBox(HtmlDocument doc) { // Constructor
        linkTargetFrame = null;
        anchor = null;
        color = Color.black;
        backColor = null;
        attrib = 0;
        // New boxes start with a break before them.
        breakBefore = true;
        selected = false;
	this.doc = doc;
        // The position stays at -1000,-1000 until setLocation is called.
        oy = -1000;
        ox = -1000;
        height = 0;
        width = 0;
	parent = null;
    }

}
