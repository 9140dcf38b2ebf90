// Stand-in for the club's backend server, for local runs and tests: one HTTP reply.
package clubbackend;

import java.nio.charset.StandardCharsets;

/**
 * What a handler gives back: an HTTP code, a content type and the body bytes.
 */
public class Reply {

	public final int code;
	public final String contentType;
	public final byte[] body;

	public Reply(int code, String contentType, byte[] body) {
		this.code = code;
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply xml(Xml xml) {
		return xml(xml.toString());
	}

	public static Reply xml(String xml) {
		return new Reply(200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** &lt;feed&gt;&lt;status&gt;0&lt;/status&gt;&lt;/feed&gt;: the request did not match. */
	public static Reply status0() {
		return xml(Xml.feed().status(0));
	}

	/** &lt;feed&gt;&lt;status&gt;1&lt;/status&gt;&lt;/feed&gt;: done, nothing more to tell. */
	public static Reply status1() {
		return xml(Xml.feed().status(1));
	}

	public static Reply text(String contentType, String text) {
		return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String contentType, byte[] bytes) {
		return new Reply(200, contentType, bytes);
	}

	public static Reply notFound() {
		return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}
}
