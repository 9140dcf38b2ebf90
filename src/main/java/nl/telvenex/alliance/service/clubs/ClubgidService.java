/*
 * A club's guide categories, and the sponsors in one category, are fetched by POSTing small XML
 * requests through WebUtils.sendPOSTRequest. Replies that contain <status>1</status> are parsed
 * with SAX handlers, and any other reply throws an Exception with a Dutch message. escapeXml
 * repeats the entity escaping found in CashlessService as a private copy.
 */
package nl.telvenex.alliance.service.clubs;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.Clubgid;
import nl.telvenex.alliance.beens.clubs.Sponsor;
import nl.telvenex.alliance.parsers.clubs.ClubgidParser;
import nl.telvenex.alliance.parsers.clubs.SponsorsItemParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ClubgidService {

	/**
	 * The request carries only the escaped club id, and the list ClubgidParser built is returned
	 * as is.
	 */
	public static List<Clubgid> getClubgids(String clubId) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + escapeXml(clubId) + "</clubid></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.clubgid_get_categories_url, xml);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		if (xmlResponse.contains("<status>1</status>")) {
			ClubgidParser parser = new ClubgidParser();
			xr.setContentHandler(parser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);
			return parser.getClubgidList();
		} else {
			throw new Exception("Er is geen clubgids beschikbaar");
		}

	}

	public static List<Sponsor> getSponsorsList(String clubId, String catgoryId) throws Exception {
		List<Sponsor> sponsorslist = new ArrayList<Sponsor>();
		String url = AppConstants.clubgid_get_sponsors_url;
		// This request's XML declaration names no encoding, unlike the one in getClubgids.
		String xmlResponse = WebUtils.sendPOSTRequest(url,
				"<?xml version=\"1.0\"?><feed><clubid>" + escapeXml(clubId) + "</clubid><categoryid>"
						+ escapeXml(catgoryId) + "</categoryid></feed>");
		// Unlike getClubgids, the SAX reader is created only after the status check. The parsed
		// items are copied into a new ArrayList, so the caller gets a list separate from the
		// parser's own.
		if (xmlResponse.contains("<status>1</status>")) {
			// parsing
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			SponsorsItemParser parser = new SponsorsItemParser();
			xr.setContentHandler(parser);
			InputSource inputstream = new InputSource();
			inputstream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inputstream);
			sponsorslist.addAll(parser.getItemsList());
		} else {
			throw new Exception("Geen sponsors gevonden");
		}
		return sponsorslist;
	}

	/**
	 * Replaces &, <, >, " and ' with their predefined entities, e.g. a<b&c becomes a&lt;b&amp;c; a
	 * null value becomes the text null through String.valueOf.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
