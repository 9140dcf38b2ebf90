/*
 * Extracts one text value from a SAX reply: the text of each element is gathered between its tags,
 * and when a "description" element closes, matched in any case, that text becomes the sponsor
 * detail. With several description elements the last one wins.
 */
package nl.telvenex.alliance.parsers.clubs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the HTML text of one sponsor from its "description" element.
 */
public class SponsorDetailParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private String sponsorDetail = null;

	/**
	 * Null when the reply held no "description" element.
	 */
	public String getSponsorDetail() {
		return sponsorDetail;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// The HTML must arrive escaped or as CDATA, because real child tags would each clear
		// currentValue.
		if (localName.equalsIgnoreCase("description"))
			sponsorDetail = currentValue;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
