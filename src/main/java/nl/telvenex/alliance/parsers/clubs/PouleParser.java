/*
 * Collects poule matches from a SAX parse: a "poule" start tag opens a new Poule, its date and
 * match children fill it as they close, and the closing "poule" adds it to the list from
 * getPouleList. Each value is the element's text gathered between its tags, kept as a string.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Poule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Poule per "poule" element of a poule schedule. date carries the date and the time.
 */
public class PouleParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<Poule> itemList = new ArrayList<Poule>();
	Poule item = null;

	public ArrayList<Poule> getPouleList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("poule")) {
			item = new Poule();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// date and match must lie inside a poule, as item is null before the first one.
		if (localName.equalsIgnoreCase("date"))
			item.setDate(currentValue);
		else if (localName.equalsIgnoreCase("match"))
			item.setMatch(currentValue);
		else if (localName.equalsIgnoreCase("poule"))
			itemList.add(item);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
