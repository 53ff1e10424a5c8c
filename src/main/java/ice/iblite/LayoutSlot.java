/*
 * Pairs a layout box with a depth value; both are fixed at construction and only read afterwards.
 */
package ice.iblite;

class LayoutSlot {

    //~ Instance fields ......................................................

    private int depth;
    private LayoutBox owner;

    //~ Methods ..............................................................

    int getDepth() { return depth; }

    LayoutBox getOwner() { return owner; }

    LayoutSlot(LayoutBox own, int dpt) { owner = own; depth = dpt; }

}
