// Stand-in for the club's backend server, for local runs and tests: the data file, held in memory.
package clubbackend;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The state of the stand-in: the DOM of clubdata.xml, loaded once and changed in memory by the
 * writes (nothing goes back to the file). Handlers run one at a time under ClubBackend's lock,
 * so they may read and change it freely. Element names in the data are the names the replies
 * use, so a handler mostly copies children across (Xml.copy).
 */
public class Data {

	/** Where the images are served, as the app sees it. */
	public static final String BASE = "http://localhost:8765";

	private static Document doc;

	static void load(File file) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringComments(true);
		dbf.setCoalescing(true);
		doc = dbf.newDocumentBuilder().parse(file);
	}

	public static Document doc() {
		return doc;
	}

	/** The root element, &lt;clubdata&gt;. */
	public static Element root() {
		return doc.getDocumentElement();
	}

	// ---------------------------------------------------------------- reading

	/** The element children of parent with this name (all of them when name is null). */
	public static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** The first child with this name, or null. */
	public static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The trimmed text of the first child with this name, "" when there is none. */
	public static String text(Element parent, String name) {
		return text(child(parent, name));
	}

	public static String text(Element e) {
		return e == null ? "" : e.getTextContent().trim();
	}

	/** The items of a list held in a container child: list(club, "news", "newsitem"). */
	public static List<Element> list(Element parent, String container, String item) {
		return children(child(parent, container), item);
	}

	/** The first element of the list whose child idName has the text id, or null. */
	public static Element find(List<Element> list, String idName, String id) {
		for (Element e : list) {
			if (text(e, idName).equals(id)) {
				return e;
			}
		}
		return null;
	}

	/** Every element named name anywhere below scope (the whole data when scope is null). */
	public static List<Element> all(Element scope, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nl = (scope == null ? root() : scope).getElementsByTagName(name);
		for (int i = 0; i < nl.getLength(); i++) {
			list.add((Element) nl.item(i));
		}
		return list;
	}

	// ---------------------------------------------------------------- the usual look-ups

	public static List<Element> clubs() {
		return children(root(), "club");
	}

	/** The club with this clubid, or null. */
	public static Element club(String clubid) {
		return find(clubs(), "clubid", clubid == null ? "" : clubid.trim());
	}

	/** The member of the club with this memberid, or null. */
	public static Element member(Element club, String memberid) {
		return find(list(club, "members", "member"), "memberid", memberid == null ? "" : memberid.trim());
	}

	/** The team of the club with this teamid, or null. */
	public static Element team(Element club, String teamid) {
		return find(list(club, "teams", "team"), "teamid", teamid == null ? "" : teamid.trim());
	}

	/** The club that holds this element, or null. */
	public static Element clubOf(Element e) {
		Node n = e;
		while (n != null && !(n instanceof Element && ((Element) n).getTagName().equals("club"))) {
			n = n.getParentNode();
		}
		return (Element) n;
	}

	// ---------------------------------------------------------------- writing (in memory)

	/** Sets the text of the child name, creating it when missing. */
	public static Element set(Element parent, String name, String value) {
		Element e = child(parent, name);
		if (e == null) {
			e = add(parent, name);
		}
		e.setTextContent(value == null ? "" : value);
		return e;
	}

	/** Appends a new empty child. */
	public static Element add(Element parent, String name) {
		Element e = doc.createElement(name);
		parent.appendChild(e);
		return e;
	}

	/** Appends a new child holding text. */
	public static Element add(Element parent, String name, String value) {
		Element e = add(parent, name);
		e.setTextContent(value == null ? "" : value);
		return e;
	}

	/** The container child, created when missing (e.g. container(club, "news")). */
	public static Element container(Element parent, String name) {
		Element e = child(parent, name);
		return e != null ? e : add(parent, name);
	}

	public static void remove(Element e) {
		if (e != null && e.getParentNode() != null) {
			e.getParentNode().removeChild(e);
		}
	}

	/** One more than the highest number held by any element called idName (1 when none). */
	public static String nextId(String idName) {
		long max = 0;
		for (Element e : all(null, idName)) {
			try {
				max = Math.max(max, Long.parseLong(text(e)));
			} catch (NumberFormatException ignored) {
				// ids that are not numbers don't count
			}
		}
		return String.valueOf(max + 1);
	}

	// ---------------------------------------------------------------- helpers

	/** The URL of an image named in the data: a bare name is served under /images/. */
	public static String imageUrl(String value) {
		if (value == null || value.trim().isEmpty()) {
			return "";
		}
		value = value.trim();
		if (value.startsWith("http://") || value.startsWith("https://")) {
			return value;
		}
		return BASE + "/images/" + value;
	}

	/** Width and height of a PNG under images/ (read from its header), or null. */
	public static int[] imageSize(String name) {
		File f = new File(ClubBackend.imagesDir(), name);
		if (!f.isFile()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
			in.skipBytes(16);
			return new int[] { in.readInt(), in.readInt() };
		} catch (Exception e) {
			return null;
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The items split from a list value: "6 7", "6,7" and "6;7" all give [6, 7]. */
	public static List<String> words(String value) {
		List<String> list = new ArrayList<String>();
		for (String w : value.split("[\\s,;]+")) {
			if (!w.isEmpty()) {
				list.add(w);
			}
		}
		return list;
	}
}
