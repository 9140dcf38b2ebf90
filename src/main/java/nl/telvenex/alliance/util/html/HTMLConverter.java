package nl.telvenex.alliance.util.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns plain text into HTML for a web view.
 */
public class HTMLConverter {

	/** Web addresses, with or without the scheme. */
	private static final Pattern LINK = Pattern.compile("(https?://|www\\.)[^\\s<>\"]+",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Escapes the HTML characters, makes web addresses links and line breaks &lt;br/&gt;.
	 * Everything else, such as the " !!!iframe!!! " placeholder, stays as it is. Null gives "".
	 */
	public static String plainTextToHtml(String text) {
		if (text == null) {
			return "";
		}
		String plain = text.replace("\r\n", "\n").replace('\r', '\n');

		StringBuilder linked = new StringBuilder();
		Matcher matcher = LINK.matcher(plain);
		int last = 0;
		while (matcher.find()) {
			String url = matcher.group();
			// Closing punctuation belongs to the sentence, not to the address.
			int end = url.length();
			while (end > 0 && ".,;:!?)'".indexOf(url.charAt(end - 1)) >= 0) {
				end--;
			}
			url = url.substring(0, end);
			if (url.length() == 0 || url.endsWith("://") || url.equalsIgnoreCase("www.")) {
				continue;
			}
			String href = url.toLowerCase().startsWith("www.") ? "http://" + url : url;
			linked.append(escape(plain.substring(last, matcher.start())));
			linked.append("<a href=\"").append(escape(href)).append("\">").append(escape(url)).append("</a>");
			last = matcher.start() + url.length();
		}
		linked.append(escape(plain.substring(last)));

		return linked.toString().replace("\n", "<br/>");
	}

	private static String escape(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}
}
