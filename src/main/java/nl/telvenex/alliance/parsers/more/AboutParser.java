/*
 * Fills one About from a SAX reply: each element's text is gathered between its tags, and a
 * closing "name" or "detail", matched in any case, copies it into the matching field. The About is
 * built with the parser, so getData returns it even when neither element came, and a repeated
 * element keeps its last text.
 */
package nl.telvenex.alliance.parsers.more;

import nl.telvenex.alliance.beens.more.About;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the "about" page of the app: its title ("name") and its HTML text ("detail").
 */
public class AboutParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private About data = new About();

	public About getData() {
		return data;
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
		if (localName.equalsIgnoreCase("name"))
			data.name = currentValue;
		else if (localName.equalsIgnoreCase("detail"))
			data.detail = currentValue;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
