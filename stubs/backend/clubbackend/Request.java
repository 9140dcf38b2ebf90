// Stand-in for the club's backend server, for local runs and tests: one HTTP request.
package clubbackend;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A request as the handlers see it: method, host, path, query, headers, and the body read three
 * ways: as the app's XML feed (get/has/all), as multipart parts (part/parts), or as text.
 * Element names are matched ignoring case. The app puts values into its XML unescaped, so a
 * body that is not well-formed is read leniently, element by element.
 */
public class Request {

	public final String method;
	public final String host;
	public final String path;
	/** The part of the path after a prefix route (e.g. "logo.png" for /images/logo.png). */
	public String rest = "";
	public final Map<String, String> headers;
	public final byte[] body;

	private final Map<String, String> query;
	private Map<String, List<String>> fields;
	private List<Part> parts;

	public Request(String method, String host, String path, String rawQuery, Map<String, String> headers, byte[] body) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.headers = headers;
		this.body = body;
		this.query = parseQuery(rawQuery);
	}

	/** One part of a multipart body. */
	public static class Part {
		public String name = "";
		public String filename;
		public String contentType;
		public byte[] bytes = new byte[0];

		public String text() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	public String header(String name) {
		String v = headers.get(name.toLowerCase(Locale.ROOT));
		return v == null ? "" : v;
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** A query string parameter, decoded; "" when absent. */
	public String param(String name) {
		String v = query.get(name);
		return v == null ? "" : v;
	}

	/**
	 * The text of the first element with this name anywhere in the XML body (trimmed), or of the
	 * multipart part with this name; "" when there is none.
	 */
	public String get(String name) {
		List<String> values = all(name);
		return values.isEmpty() ? "" : values.get(0);
	}

	public boolean has(String name) {
		return !all(name).isEmpty();
	}

	/** The texts of all elements (or parts) with this name, in document order. */
	public List<String> all(String name) {
		List<String> values = fields().get(name.toLowerCase(Locale.ROOT));
		return values == null ? new ArrayList<String>() : values;
	}

	private Map<String, List<String>> fields() {
		if (fields == null) {
			fields = isMultipart() ? partFields() : parseXmlFields(bodyText());
		}
		return fields;
	}

	public boolean isMultipart() {
		return header("content-type").toLowerCase(Locale.ROOT).startsWith("multipart/");
	}

	/** The multipart part with this name (names matched ignoring case), or null. */
	public Part part(String name) {
		for (Part p : parts()) {
			if (p.name.equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public List<Part> parts() {
		if (parts == null) {
			parts = parseMultipart();
		}
		return parts;
	}

	/** A short summary for the log: the first few elements and their values. */
	String summary() {
		StringBuilder sb = new StringBuilder();
		if (!query.isEmpty()) {
			sb.append(query).append(' ');
		}
		if (body.length == 0) {
			return sb.toString().trim();
		}
		if (isMultipart()) {
			for (Part p : parts()) {
				sb.append(p.name).append('=');
				sb.append(p.filename != null ? "(" + p.bytes.length + " bytes)" : p.text());
				sb.append(' ');
			}
		} else {
			for (Map.Entry<String, List<String>> e : fields().entrySet()) {
				if (e.getKey().equals("feed") || e.getKey().equals("apikey") || e.getKey().equals("password")) {
					continue;
				}
				String v = e.getValue().get(0);
				if (v.length() > 30) {
					v = v.substring(0, 30) + "...";
				}
				sb.append(e.getKey()).append('=').append(v).append(' ');
			}
		}
		String s = sb.toString().trim();
		return s.length() > 160 ? s.substring(0, 160) + "..." : s;
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}

	private Map<String, List<String>> partFields() {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (Part p : parts()) {
			if (p.filename == null) {
				add(map, p.name, p.text().trim());
			}
		}
		return map;
	}

	private static void add(Map<String, List<String>> map, String name, String value) {
		String key = name.toLowerCase(Locale.ROOT);
		List<String> list = map.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			map.put(key, list);
		}
		list.add(value);
	}

	private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z_][\\w.\\-]*)(?:\\s[^>]*)?>(.*?)</\\1\\s*>", Pattern.DOTALL);

	static Map<String, List<String>> parseXmlFields(String text) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		if (text.trim().isEmpty()) {
			return map;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler());
			Document doc = db.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
			collect(doc.getDocumentElement(), map);
		} catch (Exception e) {
			// Not well-formed (an unescaped '&' or '<' in a value): read it element by element.
			map.clear();
			lenient(text, map);
		}
		return map;
	}

	private static void collect(Element el, Map<String, List<String>> map) {
		add(map, el.getTagName(), el.getTextContent().trim());
		NodeList nl = el.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element) {
				collect((Element) n, map);
			}
		}
	}

	private static void lenient(String text, Map<String, List<String>> map) {
		Matcher m = ELEMENT.matcher(text);
		int from = 0;
		while (from < text.length() && m.find(from)) {
			String inner = m.group(2);
			if (m.group(1).equalsIgnoreCase("feed") || inner.matches("(?s)\\s*<[A-Za-z_].*")) {
				// A container: note it, then read its children.
				add(map, m.group(1), inner.replaceAll("<[^>]*>", "").trim());
				from = m.start(2);
			} else {
				add(map, m.group(1), unescape(inner.trim()));
				from = m.end();
			}
		}
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private List<Part> parseMultipart() {
		List<Part> list = new ArrayList<Part>();
		String ct = header("content-type");
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find()) {
			return list;
		}
		byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLine(start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// The CRLF before the delimiter belongs to the delimiter.
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			list.add(readPart(start, end));
			pos = next;
		}
		return list;
	}

	private Part readPart(int start, int end) {
		Part part = new Part();
		int p = start;
		while (p < end) {
			int lineEnd = p;
			while (lineEnd < end && body[lineEnd] != '\n') {
				lineEnd++;
			}
			String line = new String(body, p, lineEnd - p, StandardCharsets.UTF_8).replace("\r", "");
			p = Math.min(lineEnd + 1, end);
			if (line.isEmpty()) {
				break;
			}
			String lower = line.toLowerCase(Locale.ROOT);
			if (lower.startsWith("content-disposition:")) {
				Matcher nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(line);
				if (nm.find()) {
					part.name = nm.group(1);
				}
				Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(line);
				if (fm.find()) {
					part.filename = fm.group(1);
				}
			} else if (lower.startsWith("content-type:")) {
				part.contentType = line.substring("content-type:".length()).trim();
			}
		}
		byte[] bytes = new byte[Math.max(0, end - p)];
		System.arraycopy(body, p, bytes, 0, bytes.length);
		part.bytes = bytes;
		return part;
	}

	private int skipLine(int p) {
		while (p < body.length && body[p] != '\n') {
			p++;
		}
		return p + 1;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
