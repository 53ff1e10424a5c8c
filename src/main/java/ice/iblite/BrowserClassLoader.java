/*
 * Loads applet classes, resources and images relative to a base URL. It looks first at the system
 * class path, then at entries unpacked from jars loaded with loadJars, then at the network. Jar
 * entries are stored in memory by their URL resolved against the base. Defined classes go into a
 * table shared by every loader, keyed by the class file's URL, so loaders with the same base share
 * class definitions. Loaders are handed out one per name through getBrowserClassLoader.
 * clearAppletCache drops both shared tables.
 */
package ice.iblite;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** A ClassLoader that will load classes located at a remote location as specified by a URL, or in cache.
 * This ClassLoader reports its base URL as the security context for the class.
 */

public class BrowserClassLoader extends ClassLoader {
	/**
	 * Null when the String constructor was given null or a malformed URL.
	 */
	private URL baseUrl;
	/** Clears the shared class cache and the cache of class loaders.*/
	public static void clearAppletCache() {
		// Replacing the table rather than clearing it leaves classes that are already defined in
		// place for any code that still holds them. Later lookups start empty.
		definedClasses = new Hashtable();
		synchronized (appletLoaders) {
			appletLoaders.clear();
		}
	}
	public String toString() {
		if (baseUrl == null) {
			return super.toString() + "<null>";
		}
		return super.toString() + "<" + baseUrl.toString() + ">";
	}

	private InputStream openRemoteStream(String path) {
		URL url = null;
		try {
			url = new URL(baseUrl, path);
		} catch (java.net.MalformedURLException e) {
			return null;
		}
		java.io.InputStream is = null;
		try {
			ResourceFetcher rf = new ResourceFetcher(url);
			is = rf.openStream();
			// An HTTP status of 400 or above counts as not found, so the caller gets null instead
			// of the error page body.
			if (rf.getConnection() instanceof java.net.HttpURLConnection && ((java.net.HttpURLConnection)rf.getConnection()).getResponseCode() >= 400) {
				is = null;
			}
		} catch (Exception e) {
			is = null;
		}
		return is;
	}
	private InputStream openCachedStream(String path) {
		URL url = null;
		try {
			url = new URL(baseUrl, path);
		} catch (java.net.MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		// Only bytes unpacked by loadJar are found here, keyed by the entry name resolved against
		// the base URL.
		byte classBytes[] = (byte[])resourceBytes.get(url);

		if (classBytes != null) {
			java.io.InputStream is = new BufferedInputStream(new ByteArrayInputStream(classBytes));
			return is;
		}
		return null;
	}
	/** Returns the named resource as an InputStream, looking in the system resources, then in the
	 * loaded jar entries, then at the base URL.
	 */
	public java.io.InputStream getResourceAsStream(String P) {
		java.io.InputStream is;
		is = ClassLoader.getSystemResourceAsStream(P);
		if (is == null) {
			is = openCachedStream(P);
			if (is == null) {
				is = openRemoteStream(P);
			}
		}
		return is;
	}

	/** Returns a URL for the named resource. A system resource is returned as found; otherwise, if jars
	 * have been loaded, a 'jam' URL built from the base URL is returned, else null.
	 */
	public java.net.URL getResource(String P) {
		java.net.URL result;
		result = ClassLoader.getSystemResource(P);
		if (result != null) {
			return result;
		}
		if (jarPaths != null) {
			try {
				// The base URL is URL-encoded into the host part so the whole base fits into one
				// path segment. This needs a handler registered for the jam protocol, and without
				// one the constructor throws and null is returned.
				result = new URL("jam://" + java.net.URLEncoder.encode(baseUrl.toString()) + "/" + P);
			} catch (MalformedURLException e) {
				result = null;
			}
			return result;
		}
		result = null;
		return result;
	}
	public static synchronized Object getSecurityContext(ClassLoader k) {
		if (k instanceof BrowserClassLoader) {
			return ((BrowserClassLoader)k).baseUrl;
		} else {
			return null;
		}
	}
	synchronized ThreadGroup getThreadGroup() {
		// A destroyed group cannot take new threads, so a fresh daemon group is made. Being a
		// daemon, it is destroyed on its own once its last thread ends.
		if (threadGroup == null || threadGroup.isDestroyed() == true) {
			threadGroup = new AppThreadGroup(String.valueOf(baseUrl) + "-threadGroup");
			threadGroup.setDaemon(true);
		}
		return threadGroup;
	}
	void loadJars(String[] V) {
		// This is set before any jar loads, so a non-null jarPaths turns on jar lookups in
		// loadClass and getResource even when every path is malformed.
		jarPaths = V;
		for (int i = 0; i < V.length; i++) {
			URL url;
			try {
				url = new URL(baseUrl, V[i]);
				loadJar(url);
			} catch (MalformedURLException e) {
				continue;
			}
		}
	}
	private URL classUrl(String className) {
		URL url = null;

		// For example, "a.b.C" becomes "a/b/C.class" resolved against the base. With no base, the
		// relative spec has no protocol, so new URL fails and null is returned.
		if (className.indexOf(".") >= 0) {
			className = className.replace('.', '/');
		}
		if (baseUrl == null) {
			try {
				url = new URL(className + ".class");
			} catch (java.net.MalformedURLException e) {
				return null;
			}
		} else {
			try {
				url = new URL(baseUrl, className + ".class");
			} catch (java.net.MalformedURLException e) {
				return null;
			}
		}
		return url;
	}
	/** Retrieve a jar file over the network and cache its entries.
	*/
	public void loadJar(java.net.URL url) {
		// A jar is fetched once per loader. Only a fully read jar is recorded, so a failed load is
		// tried again on the next call.
		if (loadedJars.get(url) != null) {
			return;
		}
		java.io.InputStream is;
		ResourceFetcher rf = new ResourceFetcher(url);
		try {
			is = new BufferedInputStream(rf.openStream());
		} catch (Exception e) {
			return;
		}

		ZipInputStream zis = null;
		byte buffer[] = new byte[1024];
		try {
			zis = new ZipInputStream(is);
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				String fileName = ze.getName();
				URL entryUrl;
				try {
				  entryUrl = new URL(baseUrl, fileName);
				} catch (java.net.MalformedURLException e) {
				  e.printStackTrace();
				  // A bad entry name stops the whole jar, but entries read before it stay cached.
				  return;
				}
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				int sz;
				while ((sz = zis.read(buffer)) >= 0) {
					os.write(buffer, 0, sz);
				}
				byte[] bb = os.toByteArray();
				resourceBytes.put(entryUrl, bb);
			}
		} catch (IOException e) {
			return;
		} catch (Throwable t) {
			return;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (Exception zz) {
				}
			}
		}
		loadedJars.put(url, url);
	}

	Image loadImage(java.net.URL url) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image img = null;
		byte classBytes[] = (byte[])resourceBytes.get(url);
		if (classBytes != null) {
			// If the jar bytes give no image, the image is fetched from the network instead.
			img = tk.createImage(classBytes);
			if (img != null) {
				return img;
			}
		}
		ResourceFetcher fetcher = new ResourceFetcher(url);
		return fetcher.getImage();
	}
	private synchronized byte[] fetchClassBytes(String className, java.net.URL url) throws ClassNotFoundException {
		ResourceFetcher fetcher = new ResourceFetcher(url);
		byte raw[] = null;
		try {
			raw = fetcher.getBytes();
		} catch (Exception e) {
			// Fetch failures surface as ClassNotFoundException so that loadClass reports a single
			// kind of error.
			throw new ClassNotFoundException(e.getMessage());
		}
		return raw;
	}
	private synchronized byte[] getCachedClassBytes(String className) {
		String path = className;
		if (path.indexOf(".") >= 0) {
			path = path.replace('.', '/');
		}
		path = path + ".class";
		URL url = null;
		try {
			url = new URL(baseUrl, path);
		} catch (java.net.MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		byte classBytes[] = (byte[])resourceBytes.get(url);
		return classBytes;
	}

	/** Load a class of name className. A system class is returned as found; any other class
	 * is resolved if resolve is true. Returns the defined class, if possible.
	 */
	public synchronized Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
		java.net.URL url = classUrl(className);
		String key = null;
		if (url != null) {
			// The URL string is the key when one can be built, so two loaders with the same base
			// map the same name to the same defined class. Otherwise the bare name is the key.
			key = url.toString();
		} else {
			key = className;
		}
		Class loadedClass = (Class)definedClasses.get(key);
		// A system class is returned unresolved and never stored in definedClasses. A class
		// already in definedClasses skips this step.
		if (loadedClass == null) {
			try {
				loadedClass = findSystemClass(className);
				return loadedClass;
			} catch (ClassNotFoundException e) {
			}
		}
		if (loadedClass == null && jarPaths != null) {
			byte classBytes[] = getCachedClassBytes(className);
			if (classBytes != null) {
				// A defineClass failure, such as a duplicate definition or bad bytes, propagates
				// to the caller as an Error.
				loadedClass = defineClass(className, classBytes, 0, classBytes.length);
				definedClasses.put(key, loadedClass);
			}
		}
		if (loadedClass == null && url != null) {
			byte classBytes[] = fetchClassBytes(className, url);
			if (classBytes != null) {
				loadedClass = defineClass(className, classBytes, 0, classBytes.length);
				definedClasses.put(key, loadedClass);
			}
		}
		if (loadedClass == null) {
			String msg = MessageFormat.format(MessageCatalog.get(12), new String[] {
					className});
			throw new ClassNotFoundException(msg);
		}
		if (resolve) {
			resolveClass(loadedClass);
		}
		return loadedClass;
	}
	public static BrowserClassLoader getBrowserClassLoader(String name, String baseURL) {
		BrowserClassLoader loader;
		synchronized (appletLoaders) {
			// A loader already registered under this name is returned even when baseURL differs.
			Object o = appletLoaders.get(name);
			if (o != null) {
				return (BrowserClassLoader)o;
			}
			loader = new BrowserClassLoader(baseURL);
			appletLoaders.put(name, loader);
		}
		return loader;
	}

	BrowserClassLoader(java.net.URL baseURL) {
		baseUrl = baseURL;
	}
	BrowserClassLoader(String baseURL) {
		if (baseURL != null) {
			try {
				baseUrl = new URL(baseURL);
			} catch (MalformedURLException e) {
			}
		}
	}

	/**
	 * Maps a name to its loader. Access is synchronized on the table itself.
	 */
	private static Hashtable appletLoaders = new Hashtable();

	/**
	 * Shared by all loaders and keyed by class URL string or by class name.
	 */
	private static Hashtable definedClasses = new Hashtable();

	private Hashtable loadedJars = new Hashtable();

	/**
	 * Maps a jar entry URL to that entry's full bytes, as used by class, resource and image
	 * lookups.
	 */
	private Hashtable resourceBytes = new Hashtable();

	private String[] jarPaths = null;

	AppThreadGroup threadGroup;

}
