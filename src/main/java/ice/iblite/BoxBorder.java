/*
 * Holds the border rectangle of an HTML element: its four edges, spacing, padding and an optional
 * fill color. The constructor sets kind to 2 and clears flags.
 */
package ice.iblite;

import java.awt.Color;

class BoxBorder {

    //~ Instance fields ......................................................

    int flags;
    int kind;
    HtmlElement owner;
    Color fillColor = null;
    int padding, spacing;
    int bottomEdge, rightEdge;
    int topEdge, leftEdge;

    //~ Constructors .........................................................

    BoxBorder(HtmlElement t, int x1, int y1, int x2, int y2, int spc,
              int pad) {
	kind = 2;
	flags = 0;
        leftEdge = x1;
        topEdge = y1;
        bottomEdge = y2;
        rightEdge = x2;
        owner = t;
        spacing = spc;
        padding = pad;
    }

}
