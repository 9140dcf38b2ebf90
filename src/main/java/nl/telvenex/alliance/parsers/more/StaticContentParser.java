/*
 * Collects static pages from a SAX parse: a "page" start tag opens a new About, name and detail
 * fill its fields as they close, and the closing "page" adds it to the list from getItemsList. It
 * shares the About type with AboutParser, which reads a single page without the page wrapper.
 */
package nl.telvenex.alliance.parsers.more;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.more.About;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one About per "page" element: a page of the club, with its title ("name") and its HTML
 * text ("detail").
 */
public class StaticContentParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<About> itemsList = new ArrayList<About>();
	/**
	 * The page being filled; a name or detail before the first page tag finds it null.
	 */
	About item = null;

	public ArrayList<About> getItemsList() {
		return itemsList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("page")) {
			item = new About();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("name"))
			item.name = currentValue;
		else if (localName.equalsIgnoreCase("detail"))
			item.detail = currentValue;
		else if (localName.equalsIgnoreCase("page"))
			itemsList.add(item);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
