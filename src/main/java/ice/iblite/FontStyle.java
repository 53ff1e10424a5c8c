/*
 * Text style holding a size, color, bold and underline flag, never changed after construction. The
 * copy constructor takes everything but the size from another style, so a size change yields a new
 * object.
 */
package ice.iblite;

import java.awt.Color;

final class FontStyle {

    //~ Instance fields ......................................................

    private boolean underlined;
    private boolean bold;

    private Color color;

    private int size;

    //~ Methods ..............................................................

    boolean isUnderlined()  { return underlined; }

    boolean isBold() { return bold; }

    Color getColor() { return color; }

    int getSize() { return size; }

    FontStyle(FontStyle src, int sz) { // Constructor
	// src must be non-null; its color object is shared, not copied.
	size = sz;
        color = src.getColor();
        bold = src.isBold();
        underlined = src.isUnderlined();
    }

    FontStyle(int size, Color color, boolean bold, boolean underlined) { // Constructor
	this.size = size;
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
    }

}
