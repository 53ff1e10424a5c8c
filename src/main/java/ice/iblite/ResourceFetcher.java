package ice.iblite;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fetches the resource at a URL. */
class ResourceFetcher {
	private URL url;
	private URLConnection connection;

	ResourceFetcher(URL url) {
		this.url = url;
	}

	InputStream openStream() throws IOException {
		// Kept so getConnection can read headers afterwards. It is null before the first open.
		connection = url.openConnection();
		return connection.getInputStream();
	}

	URLConnection getConnection() {
		return connection;
	}

	/** The resource's bytes; null when it cannot be opened. */
	byte[] getBytes() throws IOException {
		InputStream in;
		try {
			in = openStream();
		} catch (IOException e) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	Image getImage() {
		try {
			byte[] b = getBytes();
			// Null when the bytes cannot be opened or read.
			return b == null ? null : Toolkit.getDefaultToolkit().createImage(b);
		} catch (IOException e) {
			return null;
		}
	}

	/** The resource as text in charset; when that is empty, in the charset its head names, else the platform's. */
	String getText(String charset) throws IOException {
		InputStream in = openStream();
		byte[] b;
		try {
			b = in.readAllBytes();
		} finally {
			in.close();
		}
		if (charset == null || charset.length() == 0) {
			// Only the first 1024 bytes are searched. ISO-8859-1 maps each byte to one character,
			// so the search works whatever the real charset. Lowercasing turns charset="UTF-8"
			// into "utf-8".
			Matcher m = Pattern.compile("charset=[\"']?([-\\w.:]+)").matcher(new String(b, 0, Math.min(b.length, 1024), StandardCharsets.ISO_8859_1).toLowerCase());
			charset = m.find() ? m.group(1) : Charset.defaultCharset().name();
		}
		// An unknown charset name throws UnsupportedEncodingException, an IOException.
		return new String(b, charset);
	}
}
