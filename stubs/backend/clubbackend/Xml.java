// Stand-in for the club's backend server, for local runs and tests: writes the XML replies.
package clubbackend;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Builds a reply document element by element. Text is escaped, and every character outside
 * ASCII is written as a character reference, because the app decodes the reply bytes in chunks
 * with the platform charset. toString closes the elements still open (the feed too).
 */
public class Xml {

	private final StringBuilder sb = new StringBuilder();
	private final ArrayList<String> open = new ArrayList<String>();

	/** Starts &lt;?xml version="1.0" encoding="UTF-8"?&gt;&lt;feed&gt;. */
	public static Xml feed() {
		Xml x = new Xml();
		x.sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		x.open("feed");
		return x;
	}

	public Xml status(int status) {
		return el("status", String.valueOf(status));
	}

	public Xml open(String name) {
		sb.append('<').append(name).append('>');
		open.add(name);
		return this;
	}

	/** Closes the innermost open element, which must be name. */
	public Xml close(String name) {
		if (open.isEmpty() || !open.get(open.size() - 1).equals(name)) {
			throw new IllegalStateException("close " + name + " but open is " + open);
		}
		open.remove(open.size() - 1);
		sb.append("</").append(name).append('>');
		return this;
	}

	/** &lt;name&gt;value&lt;/name&gt;, escaped; null is written as empty. */
	public Xml el(String name, String value) {
		sb.append('<').append(name).append('>');
		sb.append(escape(value));
		sb.append("</").append(name).append('>');
		return this;
	}

	/** An element whose value is an image named in the data, written as its full URL. */
	public Xml image(String name, String value) {
		return el(name, Data.imageUrl(value));
	}

	/** Writes each named child of the data element, as its text ("" when the data has none). */
	public Xml copy(Element source, String... names) {
		for (String name : names) {
			el(name, Data.text(source, name));
		}
		return this;
	}

	/** Writes every child of the data element with this name (for repeated elements). */
	public Xml copyAll(Element source, String name) {
		for (Element e : Data.children(source, name)) {
			el(name, Data.text(e));
		}
		return this;
	}

	/** Appends markup as it is. */
	public Xml raw(String markup) {
		sb.append(markup);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder(sb);
		for (int i = open.size() - 1; i >= 0; i--) {
			out.append("</").append(open.get(i)).append('>');
		}
		return out.toString();
	}

	public static String escape(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(value.length() + 16);
		int i = 0;
		while (i < value.length()) {
			int cp = value.codePointAt(i);
			i += Character.charCount(cp);
			if (cp == '&') {
				out.append("&amp;");
			} else if (cp == '<') {
				out.append("&lt;");
			} else if (cp == '>') {
				out.append("&gt;");
			} else if (cp > 126) {
				out.append("&#").append(cp).append(';');
			} else {
				out.appendCodePoint(cp);
			}
		}
		return out.toString();
	}
}
