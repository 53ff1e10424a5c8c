/*
 * Hosts one applet inside a laid-out HTML document, serving as its layout box, its AppletStub and
 * its AppletContext at once. startHandler creates the class loader, starts a handler thread in the
 * loader's thread group and queues LOAD then INIT. run then takes events one at a time through
 * nextEvent, and requests such as showDocument, appletResize and activeShow only enqueue events
 * for it. LOAD starts a loader thread that runs loadApplet while the handler joins it. A static
 * registry lets getOrCreateApplet reuse a host across documents, and clearApplets stops and clears
 * hosts by key prefix or all together.
 */
package ice.iblite;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JRootPane;

class AppletHost extends LayoutBox implements Runnable, AppletContext, AppletStub, AppletListener {

    //~ Static fields/initializers ...........................................

    private static Hashtable appletRegistry = new Hashtable();

    // Applet events
    static final private int SHOW_DOCUMENT = 10;
    static final private int SHOW_STATUS = 9;
    static final private int RESIZE = 8;
    static final private int REPAINT = 7;
    static final private int QUIT = 6;
    static final private int DESTROY = 5;
    static final private int STOP = 4;
    static final private int START = 3;
    static final private int INIT = 2;
    static final private int LOAD = 1;
    /**
     * run honours UNLOAD only after a DESTROY has set state.destroyed; before that it only reports
     * a status.
     */
    static final private int UNLOAD = 0;

    //~ Instance fields ......................................................

    private AppletContainer container;
    /**
     * Lifecycle flags read by the handler thread; once terminated is set, nextEvent returns null
     * and run exits.
     */
    private AppletState state;
    private Applet applet;
    private URL codeBase;
    private BrowserClassLoader loader;
    private String className;
    /**
     * Requested size in pixels, where a negative value is a percentage of the available view
     * space, so -50 means half of it.
     */
    private int requestedWidth;
    private int requestedHeight;
    /**
     * Jar names handed to the loader's loadJars before the applet class is loaded; null skips that
     * step.
     */
    private String parameters[];
    /**
     * Font index that INIT passes to doc.getFontForIndex before calling init.
     */
    private int fontIndex;
    /**
     * The fields set by setLoadState and setMode are stored but not read.
     */
    private int loadState;

    // Parameters
    private Hashtable parameterTable;
    /**
     * Set while applyAppletSize runs, so resize requests arriving during that layout are dropped
     * instead of re-entering it.
     */
    private boolean layoutBusy;
    /**
     * Forces the next applyAppletSize to resize even when the computed size equals the current box
     * size; starts true.
     */
    private boolean sizeDirty;
    /**
     * Frame name used by showDocument(URL); starts as _self and is changed by setTarget.
     */
    private String target;

    // Threads
    private EventQueue eventQueue = new EventQueue();
    /**
     * Taken from the class loader in startHandler; the handler thread is created inside this
     * group.
     */
    private ThreadGroup threadGroup;
    /**
     * Set when interruptLoader finds no loader thread; while set a LOAD event is skipped, and run
     * clears it after every handled event.
     */
    private boolean pendingInterrupt = false;
    /**
     * Non-null only while a LOAD is being processed; run compares the current thread with it to
     * choose between loading and serving events.
     */
    private Thread loaderThread;
    private Thread handlerThread;

    private int mode;

    //~ Methods ..............................................................

    // AppletContext
    public void showTopLevelStatus(String msg) {
	// Status calls become no-ops once clear has set container to null.
	if (container != null) container.showTopLevelStatus(msg);
    }

    public void showStatus(String msg) {
	if (container != null) container.showStatus(msg);
    }

    public void showDocument(URL url, String target) {
	// Navigation runs later on the handler thread, where an active applet is stopped before the
	// new document opens.
	enqueue(new AppletEvent(SHOW_DOCUMENT, url, target));
    }

    public void showDocument(URL url) {
	showDocument(url, target);
    }

    public Enumeration getApplets() {
	// Components are scanned from last to first, so applets come back in reverse component order;
	// null when no document is attached.
	if (doc == null) return null;
        Vector apps = new Vector();
	for (int i = doc.getComponentCount(); i > 0;) {
            Component c = doc.getComponent(--i);
            if (c instanceof Applet) apps.addElement(c);
        }
        return apps.elements();
    }

    public Applet getApplet(String name) {
	if (doc == null) return null;
	for (int i = doc.getComponentCount(); i > 0;) {
            Component c = doc.getComponent(--i);
            if (c instanceof Applet) {
                Applet app = (Applet)c;
                // Matches on the applet's fully qualified class name, e.g. pkg.Clock, and returns
                // the last such applet in component order.
                String appletClass = app.getClass().getName();
                if (name.equals(appletClass)) return app;
            }
        }
        return null;
    }

    public Image getImage(URL url) {
	Image im = null;
	// Null until startHandler or loadApplet has created the loader; each loaded image is also
	// registered with the document.
	if (loader != null) {
            im = loader.loadImage(url);
            if (doc != null) doc.addImage(im);
        }
        return im;
    }

    public AudioClip getAudioClip(URL url) {
	return null;
    }

    public AppletContext getAppletContext() { return this; }

    // Streams an applet keeps in its context (AppletContext has these since 1.4)
    private Hashtable streams = new Hashtable();

    public void setStream(String key, InputStream s) {
        // A null stream removes the key, since Hashtable does not accept null values.
        if (s == null) streams.remove(key);
        else streams.put(key, s);
    }

    public InputStream getStream(String key) { return (InputStream)streams.get(key); }

    public Iterator getStreamKeys() { return streams.keySet().iterator(); }

    // Queues a layout update
    public void appletResize(int width, int height) {
        // Applet.setSize reports back through appletResize, so the setSize inside applyAppletSize
        // would otherwise queue yet another resize.
        if (layoutBusy) return;
        // When both dimensions are percentages they are kept, so the percentage still governs the
        // next layout; otherwise both become the new pixel sizes, even a percentage width paired
        // with a fixed height.
        if (requestedWidth >= 0 || requestedHeight >= 0) {
            requestedWidth = width;
            requestedHeight = height;
        }
        Dimension sz = new Dimension(width, height);
        // The RESIZE event invalidates the applet and relays out the document on the handler
        // thread.
        enqueue(new AppletEvent(RESIZE, sz));
    }

    // AppletStub
    public String getParameter(String name) {
        // Names are upper-cased to match the keys stored by setParameter, so Speed and SPEED find
        // the same value; an unknown name gives null.
        name = name.toUpperCase();
        Object obj = parameterTable.get(name);
        if (obj instanceof String) return (String)obj;
	return null;
    }

    public URL getCodeBase() { return codeBase; }

    public URL getDocumentBase() {
	// Null after stopApplet has detached the document.
	if (doc != null) return doc.getURL();
	return null;
    }

    public boolean isActive() { return state.active; }

    void setTarget(String target) { this.target = target;	}

    void setParameters(String[] params) { parameters = params; }

    void setLoadState(int state) { loadState = state; }

    void setMode(int mode) { this.mode = mode; }

    //
    // Applet layout
    //
    private void applyAppletSize() {
        // Refuses re-entry, and does nothing once clear has dropped the container.
        if (layoutBusy || container == null) return;
        layoutBusy = true;
	// Starting from the current box size means an unchanged request causes no resize unless
	// sizeDirty is set.
	int wd = width;
	int ht = height;
        int avail_x, avail_y;		// Available space

	Dimension sz = container.getViewSize();
        // The margin is taken off both sides: a view 800 wide with a margin of 10 leaves 780, and
        // results below 1 are raised to 1.
        avail_x = sz.width - container.getMarginWidth()*2;
        avail_y = sz.height - container.getMarginHeight()*2;
        if (avail_x < 1) avail_x = 1;
        if (avail_y < 1) avail_y = 1;
        int newWidth = requestedWidth;
        int newHeight = requestedHeight;
        // Negative sizes are percentages of the available space
        if (newWidth < 0) newWidth = -requestedWidth * avail_x / 100 ;
        if (newHeight < 0) newHeight = -requestedHeight * avail_y / 100 ;

	// Resizes only on change or when sizeDirty forces it; the applet's minimum size then overrides
	// the computed one. An exception from the applet still ends the layout.
	try {
	    if (wd != newWidth || ht != newHeight || sizeDirty) {
		wd = newWidth;
		ht = newHeight;
		sizeDirty = false;
		if (applet != null) {
		    // The applet's minimum size overrides a smaller computed size in either dimension.
		    Dimension minsz = applet.getMinimumSize();
		    if (wd < minsz.width) wd = minsz.width;
		    if (ht < minsz.height) ht = minsz.height;
		}
		// Box and applet receive the same size so the document layout and the applet agree.
		setBoxSize(wd, ht);
		if (applet != null) {
		    applet.setSize(wd, ht);
		    applet.validate();
		}
	    }
	} finally {
	    layoutBusy = false;
	}
    }

    //
    // Layout engine
    //
    void layout(int max_width, boolean notused) {
	// The width limit and the flag are ignored; size comes only from the request and the
	// container's view.
	applyAppletSize();
    }

    public void activeInterrupt() { }

    public void activeHide() {
	// Hiding stops the applet at once on the calling thread, while showing goes through the queue
	// as START.
	stopApplet();
    }

    public void activeShow() {
	postEvent(START);
    }

    void setParameter(String name, String value) {
	// Parameters are frozen once init has run; names are stored upper-cased for getParameter.
	if (state.initialized) return;
        parameterTable.put(name.toUpperCase(), value);
    }

    private synchronized void setLoaderThread(Thread t) { loaderThread = t; }

    private synchronized void interruptLoader() {
	// A running loader thread is interrupted, and loadApplet checks for that twice; with none
	// running, the interrupt is remembered so the next LOAD is skipped.
	if (loaderThread != null) {
            showStatus(MessageTable.getMessage(29) + loaderThread);
	    loaderThread.interrupt();
        }
	else pendingInterrupt = true;
    }

    /**
     * Synchronized on the class, so concurrent hosts request loaders one at a time; each loader is
     * requested by the code base string.
     */
    private synchronized static BrowserClassLoader createClassLoader(URL codeBase)
    throws IOException {
	String name;
	// A null code base gives a loader without a base URL.
	if (codeBase == null)
	    name = "mailto";
	else
	    name = codeBase.toString();
	return BrowserClassLoader.getBrowserClassLoader(name, codeBase == null ? null : codeBase.toString());
    }

    private void loadApplet() {
            // Runs on the loader thread; a second load is skipped, and the terminated and
            // destroyed flags are reset so a reload after UNLOAD can proceed.
            if (state.loaded) return;
            state.terminated = false;
            state.destroyed = false;
	    try {
		loader = createClassLoader(getCodeBase());
		// An interrupt received while the loader was being created aborts the load before any
		// class is loaded.
		if (Thread.interrupted()) {
                    state.terminated = true;
                    postEvent(SHOW_STATUS);
                    return;
                }
            }
            catch (IOException ioex) {
                state.terminated = true;
                showStatus(MessageTable.getMessage(17));
                postEvent(SHOW_STATUS);
                return;
            }

	    if (parameters != null)
		loader.loadJars(parameters);

	    if (className == null)
                state.terminated = true;

	    else if (className.endsWith(".class")) {
		// Drops the six-character .class suffix and turns slashes into dots, so pkg/Clock.class
		// becomes pkg.Clock.
		className = className.substring(0, className.length()-6);
                className = className.replace('/', '.');
	    }
	    else if (className.endsWith(".java")) {
		// Same for the five-character .java suffix: pkg/Clock.java becomes pkg.Clock.
		className = className.substring(0, className.length()-5);
                className = className.replace('/', '.');
	    }
	    else {
                className = className.replace('/', '.');
            }

	try {
	    try {
		try {
                    // The code base loader is tried first; on ClassNotFoundException the
                    // document's own class loader is tried, and without one the original exception
                    // is rethrown.
                    applet = (Applet)loader.loadClass(className).newInstance();
		}
		catch (ClassNotFoundException cnfe) {

		    ClassLoader cl = container.getDocument().getClassLoader();
		    if (cl != null) {
			Class clazz = cl.loadClass(className);
			applet = (Applet)clazz.newInstance();
		    }
                    else
                        throw cnfe;
		}
		// A second interrupt check, after instantiation, discards the new applet.
		if (Thread.interrupted()) {
                    state.terminated = true;
                    applet = null;
                    showStatus("killed");
                    return;
                }
	    }
	    catch (ClassNotFoundException e) {
		// Each failure kind marks the load terminated and shows its own top-level message naming
		// the class; ThreadDeath and other Errors below are handled the same way instead of
		// escaping the loader thread.
		state.terminated = true;
                showTopLevelStatus(MessageFormat.format(MessageTable.getMessage(23),
                                   new String[]{className}));
                return;
	    }
	    catch (InstantiationException e) {
		state.terminated = true;
                showTopLevelStatus(MessageFormat.format(MessageTable.getMessage(20),
                                   new String[]{className}));
                return;
	    }
	    catch (IllegalAccessException e) {
		state.terminated = true;
                showTopLevelStatus(MessageFormat.format(MessageTable.getMessage(22),
                                   new String[]{className}));
                return;
	    }
	    catch (Exception e) {
		e.printStackTrace();
		state.terminated = true;
                showTopLevelStatus(MessageFormat.format(MessageTable.getMessage(21),
                                   new String[]{className}));
                return;
	    }
	    catch (ThreadDeath td) {
		state.terminated = true;
                showTopLevelStatus(MessageTable.getMessage(19) + className);
                return;
	    }
	    catch (Error e) {
		state.terminated = true;
                showTopLevelStatus(MessageTable.getMessage(18) + e.getMessage());
                return;
	    }
	} finally {
            // Posted on every path through the instantiation block, failure or success.
            postEvent(SHOW_STATUS);
        }
        // Reached only on success: the applet gets this host as its stub, stays hidden until
        // START, and is registered with the document.
        applet.setStub(this);
        applet.setVisible(false);
        doc.addApplet(this, applet);
        state.loaded = true;
        showTopLevelStatus(MessageTable.getMessage(0));
    }

    private void stopApplet() {
	// Stopping an applet that is not active only reports a status.
	if (!state.active) {
            showStatus(MessageTable.getMessage(49));
	    return;
	}
	applet.setVisible(false);
        applet.stop();
	state.active = false;
        showStatus(MessageTable.getMessage(6));
        // Detaching the document makes getApplets, getImage registration and RESIZE handling skip
        // it from here on.
        doc = null;
    }

    //
    // Handle applet events.
    //
    public void run() {

	// One Runnable serves two threads: the loader thread created for LOAD runs loadApplet once and
	// returns, and the handler thread runs the event loop.
	if (Thread.currentThread() == loaderThread) {
            loadApplet();
	    return;
	}

	while (true) {
	    AppletEvent event;
            // An interrupt while waiting ends the handler thread.
            try { event = nextEvent(); }
	    catch (InterruptedException e) { return; }

	    // Checked after each wait, so stopAppletThread ends the loop within about one 100 ms wait.
	    if (state.terminated)
                return;

            // An Exception from any step is shown as a status and the loop goes on; ThreadDeath
            // ends the loop and other Errors are swallowed.
            try {
		switch (event.type) {
		case UNLOAD:
		    if (!state.destroyed) {
			showStatus(MessageTable.getMessage(15));
			break;
		    }
		    if (doc != null)
			doc.remove(applet);
		    state.loaded = false;
		    state.active = false;
		    state.terminated = true;
		    showStatus(MessageTable.getMessage(3));
		    break;

		case SHOW_DOCUMENT:
                    // An active applet is stopped before the container opens the URL in the
                    // event's target frame.
                    if (state.active)
                        stopApplet();
		    container.openDocument(1, event.url.toString(), event.target, null, null);
		    break;

		case RESIZE:
                    // Skipped after stopApplet has detached the document or before an applet
                    // exists.
                    if (doc != null && applet != null) {
                        applet.invalidate();
			doc.relayout();
                    }
		    break;

		case LOAD:
                    // Skipped while an interrupt is pending, once the applet is loaded, or while a
                    // loader is already running.
                    if (pendingInterrupt || state.loaded || loaderThread != null)
			break;
		    // Loading runs on its own thread, but the handler joins it, so INIT and later events
		    // wait until the load has finished.
		    setLoaderThread(new Thread(this, "applet-loader"));
                    // Run the loader synchronously
                    loaderThread.start();
                    loaderThread.join();
                    setLoaderThread(null);
                    break;
		case INIT:
                    if (state.initialized)
			break;
		    // INIT needs a loaded applet; a failed load leaves it uninitialized, and START and
		    // DESTROY then only report status.
		    if (!state.loaded) {
	                showStatus(MessageTable.getMessage(26));
			break;
		    }
                    applet.setFont(doc.getFontForIndex(fontIndex));
		    // Zeroing the box size makes applyAppletSize see a change, so the applet is sized
		    // before its init runs.
		    width = 0;      // Force applet resize
		    height = 0;
		    applyAppletSize();
		    applet.init();
                    state.initialized = true;
		    showStatus(MessageTable.getMessage(4));
		    break;
		case START:
		    if (!state.initialized) {
			showStatus("Start: applet <" + className + ">" +
				   " not initialized.");
			break;
		    }
		    if (state.active) break;
                    // Shown and sized before start, then validated so its components are laid out
                    // at the new size.
                    applet.setVisible(true);
		    applyAppletSize();
		    applet.start();
		    applet.validate();
                    state.active = true;
		    showStatus(MessageTable.getMessage(5));
		    break;
		case STOP:
                    stopApplet();
		    break;
		case DESTROY:
		    // Only an initialized applet can be destroyed, which in turn is what lets UNLOAD take
		    // effect.
		    if (!state.initialized) {
			showStatus(MessageTable.getMessage(14));
			break;
		    }
                    applet.setVisible(false);
		    applet.destroy();
                    state.active = false;
                    state.destroyed = true;
		    showStatus(MessageTable.getMessage(2));
		    break;
		case QUIT:
		    // Stops the loader's thread group and leaves the loop.
		    loader.getThreadGroup().stop();
		    return;
		case SHOW_STATUS:
                    showStatus(MessageTable.getMessage(1));
		    break;
		}
            }
            catch(Exception e) { showStatus(MessageTable.getMessage(18) + e); }
	    catch(ThreadDeath td) { return; }
	    catch(Error err) {}
            // Cleared after each event, so a pending interrupt blocks only the next event handled.
            pendingInterrupt = false;
        }
    }

    private synchronized AppletEvent nextEvent()
    throws InterruptedException {
	// Waits in 100 ms slices because stopAppletThread sets terminated without notifying; null is
	// returned once terminated, which run takes as the signal to stop.
	while (eventQueue.isEmpty()) {
	    this.wait(100);
            if (state.terminated) return null;
        }
	AppletEvent event = (AppletEvent)eventQueue.dequeue();
	if (state.terminated) return null;
        return event;
    }

    private synchronized void enqueue(AppletEvent event) {
	eventQueue.enqueue(event);
	// Wakes the handler blocked in nextEvent; both sides hold this object's monitor.
	this.notify();
    }

    private synchronized void postEvent(int what) {
	enqueue(new AppletEvent(what));
    }

    /**
     * Stops the applet if it is still active, then destroys it.
     */
    public void clear() {
	// A second call finds applet null and does nothing.
	if (applet != null) {
	    if (doc != null) {
		doc.removeAll();
            }
            applet.setVisible(false);

            // For a Swing applet the root pane's removeNotify is called explicitly, so it drops
            // its native peer before the applet is destroyed.
            if (applet instanceof JApplet) {
                JApplet japplet = (JApplet)applet;
                JRootPane rootpane = japplet.getRootPane();
                rootpane.removeNotify();
            }

            // stopApplet acts only if the applet is active; destroy and unhooking the stub follow
            // in every case.
            stopApplet();
	    applet.destroy();
	    applet.setStub(null);
	    applet = null;
	    // With no container, status calls and applyAppletSize become no-ops.
	    container = null;
	}
    }

    public void stopAppletThread() {
        // join waits at most 200 ms; the handler notices the flag only after its current 100 ms
        // wait, or once the event it is handling returns.
        state.terminated = true;
        try { handlerThread.join(200); }
        catch (Exception ex) {}
    }

    void startHandler() {
	// Skipped after init. The loader is created first because the handler thread is placed in the
	// loader's thread group; LOAD is queued before INIT so they are handled in that order.
	if (state.initialized) return;
	try {
	    loader = createClassLoader(getCodeBase());
	    if (Thread.interrupted()) {
                state.terminated = true;
                postEvent(SHOW_STATUS);
                return;
            }
        }
        catch (IOException ioex) {
            state.terminated = true;
            postEvent(SHOW_STATUS);
            return;
        }
	threadGroup = loader.getThreadGroup();
	handlerThread = new Thread(threadGroup, this, className + "-handler");
	handlerThread.start();
	postEvent(LOAD);
	postEvent(INIT);
    }

    void setFontIndex(int index) { fontIndex = index; }

    /**
     * Private so hosts are built through getOrCreateApplet and registered. The code base is
     * resolved against the document URL with a trailing slash added; without a usable code base,
     * the document URL cut after its last slash is used instead.
     */
    private AppletHost(HtmlDocument doc, AppletContainer container, String name,
		       String codeBase, int width, int height) {
	super(doc);
        pendingInterrupt = false;
        state = new AppletState();
	parameterTable = new Hashtable();
	mode = 0;
	loadState = 0;
	fontIndex = 0;
	parameters = null;
	requestedWidth = 10;
	requestedHeight = 10;
	loader = null;
        target = "_self";
        sizeDirty = true;
        layoutBusy = false;

	this.container = container;
	// A .class or .CLASS suffix is removed here; loadApplet later handles slashes and other
	// suffixes.
	if (name.endsWith(".class") || name.endsWith(".CLASS"))
            name = name.substring(0,name.lastIndexOf('.'));
	className = name;
        this.codeBase = null;
	if (codeBase != null) {
	    if (!codeBase.endsWith("/")) codeBase += "/";
	    try { this.codeBase = new URL(doc.getURL(), codeBase); }
	    catch(MalformedURLException ex) {
                this.codeBase = null;
            }
	}
	if (this.codeBase == null) {
	    codeBase = doc.getURL().toString();
	    if (! codeBase.endsWith("/"))
		codeBase = codeBase.substring(0, codeBase.lastIndexOf("/")+1);
	    try { this.codeBase = new URL(codeBase); }
            catch(MalformedURLException mfx) { return; }
	}

	requestedWidth = width;
	requestedHeight = height;
	// sizeDirty is still true, so this first layout sizes the box even when the request matches
	// its size.
	applyAppletSize();
    }

    static void clearApplets(String paneId, String frameId) {
	int n = 0;
	// With both ids, only hosts whose key starts with paneId followed by frameId are removed;
	// otherwise every host is stopped, cleared and dropped.
	if (paneId != null && frameId != null) {
	    String id = paneId + frameId;
	    Vector removed = new Vector();
	    Enumeration e = appletRegistry.keys();
	    // Build a list of keys to remove first, then process the list,
	    // since we'll mutate the hash table
	    while (e.hasMoreElements()) {
		String key = (String) e.nextElement();
                if (key.startsWith(id))
                    removed.addElement(key);
            }
	    for (int i = 0; i < removed.size(); i++) {
		String key = (String) removed.elementAt(i);
		AppletHost host = (AppletHost) appletRegistry.get(key);
		// Each handler thread is told to end before its applet is stopped and destroyed.
		host.stopAppletThread();
		host.clear();
                ++n;
		appletRegistry.remove(key);
	    }
	} else {
	    Enumeration e = appletRegistry.elements();
	    while (e.hasMoreElements()) {
		AppletHost host = (AppletHost) e.nextElement();
		host.stopAppletThread();
		host.clear();
                ++n;
	    }
	    appletRegistry.clear();
        }
        // The applet class cache is flushed only when at least one host was removed.
        if (n != 0) BrowserClassLoader.clearAppletCache();
    }

    static AppletHost getOrCreateApplet(HtmlDocument doc,
					AppletContainer container,
					String className, String codeBase,
					int width, int height,
					int index) {
	// The key includes the index, so two tags for the same class on one page get separate hosts.
	String paneId = container.getId() + doc.getURL().toString()
            + className + index;
	AppletHost p = (AppletHost) appletRegistry.get(paneId);
	// On reuse the host is rebound to the new document and container and its applet re-added;
	// codeBase, width and height are ignored.
	if (p != null) {
	    p.doc = doc;
	    p.container = container;
	    doc.addApplet(p, p.applet);
	}
	else {
	    p = new AppletHost(doc, container, className, codeBase,
                               width, height);
	    appletRegistry.put(paneId, p);
	}
	return p;
    }
}
