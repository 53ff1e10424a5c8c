package ice.iblite;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.Reader;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
** An extension of JPanel which may hold an optional
** <br/>java.awt.ScrollPane scroll pane, or two scroll bars.
**/

class ScrollPanel extends JPanel implements Printable, FocusListener, MouseListener, KeyListener, AdjustmentListener {

    /** scroll bar modes */
    static final int MODE_HIDDEN = 2;
    static final int MODE_SHOWN = 1;
    static final int MODE_AUTO = 0;

    /** scroll components */
    private JScrollBar verticalBar;
    private JScrollBar horizontalBar;
    private ScrollPane scrollPane;
    private	HtmlDocument view;
    private	AppletContainer owner;
    /** the pending anchor url */
    private URL pendingUrl;
    /** the pending y scroll position */
    private Point pendingScroll;
    private int scrollMode;
    private boolean adjusting;
    /** skips range updates for the next 100 calls */
    private int repaintDelay;
    private boolean ready;
    /** The view needs a repaint */
    private boolean dirty;
    /** Pages are laid out during the printer's peek pass */
    private boolean printPreview;

    /** Scale applied when printing */
    private static double PRINT_SCALE = 0.75;
    private int printPage = -1;
    private int printY;
    private int printOffset;
    /** The label in the print dialog */
    private JLabel printLabel;
    /** The scroll offset of the view when printing started */
    private Point printOrigin;
    /** The printable page size, used as viewport while printing */
    private Dimension viewSize;
    /** The print height, indicates the last page */
    private Dimension printSize;

    /** The document is printing */

    boolean printing = false;

    /**
	** Returns true if the scrollPanel is scrollable.
	**/

    boolean canScroll() {
	return view.isScrollable();
    }

    /**
	** Update the scrollbars shown state, size and position.
	** <br/>If visibility has changed, the layout is revalidated.
	**/

    void updateScrollBars(boolean redraw) {
	/** The layout of the scroll bars is changed? */
	boolean horizontalBarChanged = false;
	boolean verticalBarChanged = false;

	/** Kludge the printing */
	if (printing) {
	    setReady(true);
	    return;
	}
	/** Auto scroll settings */
	Dimension dc = getContentSize();
	Dimension dp = getViewportSize();
	if (scrollMode == MODE_AUTO) {
	    // While adjusting is set, adjustmentValueChanged does not push bar changes back into the
	    // view.
	    adjusting = true;
	    // Showing or hiding one bar changes the viewport on the other axis, so dp is corrected
	    // before the vertical check uses it.
	    if (dc.width <= dp.width) {
		if (horizontalBar.isVisible()) {
		    horizontalBar.setValue(0);
		    horizontalBar.setVisible(false);
		    dp.height += horizontalBar.getSize().height;
		    horizontalBarChanged = true;
		}
	    } else {
		if (!horizontalBar.isVisible()) {
		    horizontalBar.setVisible(true);
		    dp.height -= horizontalBar.getSize().height;
		    horizontalBarChanged = true;
		}
	    }
	    if (dc.height <= dp.height) {
		if (verticalBar.isVisible()) {
		    verticalBar.setValue(0);
		    verticalBar.setVisible(false);
		    dp.width += verticalBar.getSize().width;
		    verticalBarChanged = true;
		}
	    } else {
		if (!verticalBar.isVisible()) {
		    verticalBar.setVisible(true);
		    dp.width -= verticalBar.getSize().width;
		    verticalBarChanged = true;
		}
	    }
	    adjusting = false;
	}
	// When a bar's visibility changed, the view takes the new bar values and the layout is redone.
	if (horizontalBarChanged || verticalBarChanged) {
	    view.setScrollOffset(horizontalBar.getValue(), verticalBar.getValue());
	    revalidate();
	}
	Point p = getScrollOffset();
	boolean doScroll = false;
	// An explicit scroll position wins over an anchor; both are cleared.
	if (pendingScroll != null) {
	    p.y = pendingScroll.y;
	    pendingScroll = null;
	    pendingUrl = null;
	    doScroll = true;
	}
	if (pendingUrl != null) {
	    // An anchor that is not found keeps the current y but still forces a scroll and repaint.
	    Point anchorPoint = view.findAnchor(pendingUrl);
	    if (anchorPoint != null) {
		p.y = anchorPoint.y;
	    }
	    pendingUrl = null;
	    doScroll = true;
	}

	/** Scroll back if too far */
	adjusting = true;
	// Clamps to the last full viewport: content 1000 high in a viewport of 300 allows at most y =
	// 700. Content shorter than the viewport is not clamped.
	if ((dc.height >= dp.height) && (p.y > dc.height - dp.height)) {
	    adjusting = false;
	    p.y = dc.height - dp.height;
	}

	/** Update the scroll bar ranges */
	horizontalBar.setValues(p.x, dp.width, 0, dc.width);
	verticalBar.setValues(p.y, dp.height, 0, dc.height);
	horizontalBar.setBlockIncrement(dp.width);
	verticalBar.setBlockIncrement(dp.height);
	horizontalBar.setUnitIncrement(20);
	verticalBar.setUnitIncrement(20);
	adjusting = false;
	if ((redraw && dirty) || verticalBarChanged || horizontalBarChanged || doScroll) {
	    view.scrollAndRepaint(p.x, p.y);
	    dirty = false;
	} else {

	    /** Otherwise repaint */

	    view.repaint();
	    dirty = false;
	}
	// Sets ready under the lock and wakes threads polling in waitForReady.
	synchronized (this) {
	    setReady(true);
	    notifyAll();
	}
    }

    void updateScrollRange (int width, int height) {

	/** Kludge the printing */
	if (printing) {
	    return;
	}
	/** Scroll pane does its own range fixing */
	if (scrollPane != null) {
	    return;
	}
	// Range updates are throttled: after one update the next 100 calls return early.
	if (repaintDelay > 0) {
	    --repaintDelay;
	    return;
	}
	repaintDelay = 100;

	/** Set the range and ensure in range */
	adjusting = true;
	Dimension dp = getViewportSize();
	Point pt = getScrollOffset();
	horizontalBar.setValues(pt.x, dp.width, 0, width);
	horizontalBar.setBlockIncrement(dp.width);
	// maxScrollY is the largest scroll y; it is negative when the content is shorter than the
	// viewport, and then no clamping happens.
	int maxScrollY = height - dp.height;
	if (maxScrollY >= 0) {
	    if (pt.y > maxScrollY) {
		pt.y = maxScrollY;
	    }
	}
	// A pending scroll is applied only once the content is tall enough to reach it.
	if ((pendingScroll != null) && (maxScrollY >= pendingScroll.y)) {
	    pt.y = pendingScroll.y;
	    view.scrollAndRepaint(pt.x, pt.y);
	    pendingScroll = null;
	    dirty = false;
	}
	verticalBar.setValues(pt.y, dp.height, 0, height);
	verticalBar.setBlockIncrement(dp.height);
	adjusting = false;

	/** Repaint once the scroll position is within range */
	if (maxScrollY >= 0) {
	    if (maxScrollY >= pt.y) {
		if (dirty) {
		    dirty = false;
		    if ((pendingScroll == null) && (pendingUrl == null)) {
			view.repaint();
		    }
		}
	    }
	}
    }

    /** Marks the view as needing a repaint */

    void markDirty() {
	if (printing) {
	    return;
	}
	dirty = true;
    }

    /** Moves to the specified scroll position */

    void scrollTo(int horizontal, int vertical) {
	if (scrollPane == null) {
	    horizontalBar.setValue(horizontal);
	    verticalBar.setValue(vertical);
	    view.setScrollOffset(horizontalBar.getValue(), verticalBar.getValue());
	} else {
	    scrollPane.setScrollPosition(horizontal, vertical);
	    owner.updateView();
	}
    }

    /**
	** Get the scroll offset.
	**/

    Point getScrollOffset() {
	if (scrollPane != null) {
	    return scrollPane.getScrollPosition();
	}
	return view.getScrollOffset();
    }

    /**
	** Get the visible viewport size.
	**/

    Dimension getViewportSize() {
	if (scrollPane != null) {
	    return scrollPane.getViewportSize();
	}
	// While printing, the viewport is the printable page size computed in printPreview.
	if (printing) {
	    return viewSize;
	}
	return view.getSize();
    }

    /**
	** Get the size of the content.
	**/

    Dimension getContentSize() {
	return view.getContentSize();
    }

    String getSourceText() {
	return view.getSelectedText();
    }

    int lookupOffset(int from, String text) {
	return view.lookupOffset(from, text);
    }

    /** Sets the local ready state. */

    private void setReady(boolean state) {
	ready = state;
    }

    /** Gets the local ready state. */

    boolean isReady() {
	return ready;
    }

    /**
	** Call when size is set.
	**/

    public void doLayout() {
	setReady(false);
	if (scrollPane != null) {
	    view.invalidate();
	}
	super.doLayout();
    }

    /** Return true for traversable. */

    public boolean isFocusTraversable() {
	return true;
    }

    /** Called when the focus lost. */

    public void focusLost(FocusEvent e) {
    }

    /** Called when the focus is gained. */

    public void focusGained(FocusEvent e) {
	Document.focusedContainer = owner;
    }

    /**
	** Called on key press.
	** Handles Space, PageUp, PageDown, the arrow keys and Ctrl+C, Ctrl+X.
	**/

    public void keyPressed(KeyEvent e) {
	int code = e.getKeyCode();
	Point p = getScrollOffset();
	switch (code) {
	    /** step key presses */
	    case KeyEvent.VK_RIGHT:
		scrollTo(p.x + 20, p.y);
		break;
	    case KeyEvent.VK_LEFT:
		scrollTo(p.x - 20, p.y);
		break;
	    case KeyEvent.VK_DOWN:
		scrollTo(p.x, p.y + 20);
		break;
	    case KeyEvent.VK_UP:
		scrollTo(p.x, p.y - 20);
		break;
	    /** page key presses */
	    case KeyEvent.VK_SPACE:
	    case KeyEvent.VK_PAGE_DOWN:
		// Space and PageDown move by one viewport height.
		scrollTo(p.x, p.y + getViewportSize().height);
		break;
	    case KeyEvent.VK_PAGE_UP:
		scrollTo(p.x, p.y - getViewportSize().height);
		break;
	    /** copy key presses */
	    case KeyEvent.VK_C:
	    case KeyEvent.VK_X:
		/** control + copy case */
		if (e.isControlDown()) {
		    Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		    String clipstring = getSourceText();
		    StringSelection clipstuff = new StringSelection(clipstring);
		    clip.setContents(clipstuff, clipstuff);
		}
		break;
	}
    }

    /** Called on key release. */

    public void keyReleased(KeyEvent e) {
    }

    /** Called on key type. */

    public void keyTyped(KeyEvent e) {
    }

    /** Called on mouse exit. */

    public void mouseExited(MouseEvent e) {
    }

    /** Called on mouse enter. */

    public void mouseEntered(MouseEvent e) {
    }

    /** Called on mouse click. */

    public void mouseClicked(MouseEvent e) {
    }

    /** Called on mouse press. */

    public void mousePressed(MouseEvent e) {
	requestFocus();
    }

    /** Called on mouse release. */

    public void mouseReleased(MouseEvent e) {
    }

    /** Called on scroll bar adjust. */

    public void adjustmentValueChanged(AdjustmentEvent e) {
	// Bar events caused by printing or by programmatic changes are ignored.
	if (!printing && !adjusting) {
	    view.setScrollOffset(horizontalBar.getValue(), verticalBar.getValue());
	}
    }

    void printWithLabel(PrinterJob job, JLabel label) {
	// Waits for pending work, then relayouts in print mode and waits again; while printing,
	// updateScrollBars sets ready at once.
	waitForReady(true);
	printing = true;
	setReady(false);
	view.doLayout();
	waitForReady(true);
	printPage = -1;
	printY = 0;
	printOffset = 0;

	/** Get the h,v limits on the content */

	printSize = getContentSize();
	printOrigin = view.getScrollOffset();

	/** The information will be plugged into this */

	printLabel = label;

	/** Print to the job object */

	try {
	    job.print();
	    label.setText(MessageCatalog.getMessage(43));
	} catch (Exception e) {
	    e.printStackTrace();
	}

	/** Restore the panel */

	printing = false;
	view.doLayout();
	printLabel = null;
    }

    void printPreview(PrinterJob job, boolean auto) {
	printPreview = auto;
	printPage = -1;
	PageFormat pf = job.pageDialog(job.defaultPage());
	pf = job.validatePage(pf);

	job.setPrintable(this, pf);
	// viewSize is in unscaled document units: an imageable width of 540 gives 540 / 0.75 = 720.
	viewSize.width = (int) (pf.getImageableWidth() / PRINT_SCALE);
	viewSize.height = (int) (pf.getImageableHeight() / PRINT_SCALE);
	(new PrintPreviewDialog(this, job)).show();
    }

    /**
	** Called by the job object for every page.
	**/

    public int print(Graphics graphics, PageFormat pf, int pageNumber) throws PrinterException {
	Graphics2D g = (Graphics2D) graphics;

	/** Lay out the next page interval when the page changes */

	if (printPage != pageNumber) {
	    if (printY >= printSize.height) {
		return Printable.NO_SUCH_PAGE;
	    }

	    /** Skip the layout during the peek pass unless previewing */

	    if (graphics.getClass().getSimpleName().equals("PeekGraphics") && !printPreview) {
		return Printable.PAGE_EXISTS;
	    }

	    /** Determine page interval */

	    printOffset = printY;
	    printY = view.layoutPage(printY, viewSize.height);

	    printLabel.setText(MessageFormat.format(MessageCatalog.getMessage(44), new String[] { Integer.toString(pageNumber + 1) }));
	    printPage = pageNumber;
	}

	/** Set origin for print page */

	g.translate(pf.getImageableX(), pf.getImageableY());
	g.scale(PRINT_SCALE, PRINT_SCALE);
	// Shifts the content so the current page interval starts at the top of the page.
	g.translate(printOrigin.x, printOrigin.y - printOffset);

	/** Paint the page interval */

	view.paintContent(graphics, false);

	return Printable.PAGE_EXISTS;
    }

    /** Add a scroll bar to the panel. */

    private void setVerticalBar(JScrollBar v) {
	int height = getSize().height;
	// The height is kept at least 1 so the bar range is not empty before the panel is sized.
	if (height < 1) {
	    height = 1;
	}
	v.setMaximum(height);
	v.setVisibleAmount(height);
	v.setMinimum(0);
	v.setValue(0);
	v.setUnitIncrement(20);
	v.addAdjustmentListener(this);
	// When a bar is replaced, the view keeps the old bar's value.
	if (verticalBar != null) {
	    int value = verticalBar.getValue();
	    remove(verticalBar);
	    if (horizontalBar != null) {
		view.setScrollOffset(horizontalBar.getValue(), value);
	    }
	}
	verticalBar = v;
	add("East", verticalBar);
	if (scrollMode == MODE_HIDDEN) {
	    verticalBar.setVisible(false);
	}
    }

    /** Add a scroll bar to the panel. */

    private void setHorizontalBar(JScrollBar h) {
	int width = getSize().width;
	if (width < 1) {
	    width = 1;
	}
	h.setMaximum(width);
	h.setVisibleAmount(width);
	h.setMinimum(0);
	h.setValue(0);
	h.setUnitIncrement(20);
	h.addAdjustmentListener(this);
	if (horizontalBar != null) {
	    int value = horizontalBar.getValue();
	    remove(horizontalBar);
	    if (verticalBar != null) {
		view.setScrollOffset(value, verticalBar.getValue());
	    }
	}
	horizontalBar = h;
	add("South", horizontalBar);
	// The horizontal bar starts hidden in auto mode as well as hidden mode.
	if (scrollMode != MODE_SHOWN) {
	    horizontalBar.setVisible(false);
	}
    }

    /** Sets the initial scroll position. */

    void setPendingScroll(Point p) {
	pendingScroll = p;
    }

    /** Sets the pending url page anchor. */

    void setAnchor(URL url) {
	// Only URLs with a fragment become pending anchors.
	if (url != null) {
	    String ref = url.getRef();
	    if (ref != null) {
		pendingUrl = url;
	    }
	}
    }

    /** Load the content from a URL. */

    void load(URL url, String charset) {
	view.load(url, charset);
	setAnchor(url);
    }

    /** Set the content using a Reader. */

    void read(Reader reader, String title, int reloadable) {
	view.read(reader, title, reloadable);
    }

    /** Refresh the view. */

    void refresh() {
	view.refresh();
    }

    /** Wait until all the document operations are done. */

    void waitForReady(boolean waitForReady) {
	view.finishPending(waitForReady);
	if (waitForReady) {
	    // Polls every 100 ms; interrupts are ignored and the loop continues.
	    while (!isReady()) {
		synchronized (this) {
		    try {
			this.wait(100);
		    } catch (InterruptedException ex) {
		    }
		}
	    }
	}
    }

    /** Resets the view. */

    void resetView() {
	view.resetDocument();
    }

    /** Resets the scroll offset. */

    void resetScroll() {
	view.resetScrollOffset();
	if (scrollPane != null) {
	    scrollPane.setScrollPosition(0, 0);
	} else {
	    horizontalBar.setValue(0);
	    verticalBar.setValue(0);
	}
    }

    boolean hasScrollPane() {
	return scrollPane != null;
    }

    public Insets getInsets() {
	return new Insets(1, 1, 1, 1);
    }

    /**
	** Construct ScrollPanel and create nescesary sub-components.
	** The scroll bars can be shown,hidden or auto.
	**/

    ScrollPanel(AppletContainer owner, int mode) {
	super();
	viewSize = new Dimension();
	setOpaque(true);
	int options = Document.options;
	// Option bit 4 forces hidden scroll bars.
	if ((options & 4) != 0) {
	    mode = MODE_HIDDEN;
	}
	this.owner = owner;

	/** Custom scroll modes */
	scrollMode = mode;
	setLayout(new BorderLayout());
	if ((options & 1) != 0) {
	    int automode = ScrollPane.SCROLLBARS_AS_NEEDED;
	    if (scrollMode == MODE_SHOWN) {
		automode = ScrollPane.SCROLLBARS_ALWAYS;
	    } else if (scrollMode == MODE_HIDDEN) {
		automode = ScrollPane.SCROLLBARS_NEVER;
	    }
	}
	/** The scroll pane is not used; separate scroll bars are created */
	scrollPane = null;
	view = new HtmlDocument(owner, this);
	if (scrollPane == null) {
	    add("Center", view);
	    setHorizontalBar(new JScrollBar(JScrollBar.HORIZONTAL));
	    setVerticalBar(new JScrollBar(JScrollBar.VERTICAL));
	} else {
	    scrollPane.add(view);
	    add("Center", scrollPane);
	}
	addKeyListener(this);
	addFocusListener(this);
	// Listeners go on both the panel and the view so either can have focus.
	view.addKeyListener(this);
	view.addFocusListener(this);
	view.addMouseListener(this);
    }
}
