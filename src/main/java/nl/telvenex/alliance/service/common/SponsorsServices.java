/*
 * Fetches a club's sponsors from a remote feed by building an XML request body, POSTing it to one
 * of two endpoints, and parsing the reply with a SAX handler. Parsing happens only when the reply
 * carries the success status. Any other reply throws instead of returning an empty list.
 */
package nl.telvenex.alliance.service.common;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.Sponsor;
import nl.telvenex.alliance.parsers.clubs.SponsorsItemParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SponsorsServices {

	/**
	 * A type of -1 means no type filter, and any other value, including 0, adds a typeid element
	 * and switches the endpoint; e.g. clubId "12" with type 3 sends
	 * <feed><clubid>12</clubid><typeid>3</typeid></feed> to sponsorsWithTypeUrl.
	 */
	public static List<Sponsor> getSponsorsList(String clubId, int type) throws Exception {
		List<Sponsor> sponsorslist = new ArrayList<Sponsor>();
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\"?><feed><clubid>");
		xml.append(clubId);
		xml.append("</clubid>");

		String url;

		if (type != -1) {
			xml.append("<typeid>");
			xml.append(type);
			xml.append("</typeid>");

			xml.append("</feed>");
			url = AppConstants.sponsorsWithTypeUrl;
		} else {
			xml.append("</feed>");
			url = AppConstants.sponsorsUrl;
		}

		String xmlResponse = WebUtils.sendPOSTRequest(url, xml.toString());

		// Success is a plain substring test on the raw reply, so the status element must appear in
		// exactly this form.
		if (xmlResponse.contains("<status>1</status>")) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();

			SponsorsItemParser parser = new SponsorsItemParser();
			xr.setContentHandler(parser);
			InputSource instream = new InputSource();
			instream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(instream);

			// Items are copied into the new local list after parse returns, so the caller gets a
			// list distinct from the handler's.
			sponsorslist.addAll(parser.getItemsList());

		} else
			throw new Exception("Geen sponsors gevonden");

		return sponsorslist;
	}
}
