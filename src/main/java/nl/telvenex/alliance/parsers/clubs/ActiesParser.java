/*
 * Collects promotions from a SAX parse: startElement opens a new Acties at each "promotion" and
 * clears the text buffer, characters gathers the text of the open element, and endElement stores
 * that text on the open Acties by element name or, at the closing "promotion", adds it to the
 * list. The list grows over the whole document and is read afterwards with getItemsList, which
 * ActiesDetailParser also uses to take the first promotion.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Acties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Acties per "promotion" element. Image paths get every space as "%20", as the news
 * pictures do.
 */
public class ActiesParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<Acties> itemList = new ArrayList<Acties>();
	Acties item = null;

	public ArrayList<Acties> getItemsList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("promotion")) {
			item = new Acties();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// Names are matched in any case, and image paths have each space turned into %20, so "a
		// b.jpg" becomes "a%20b.jpg".
		if (localName.equalsIgnoreCase("promotionid"))
			item.setId(currentValue);
		else if (localName.equalsIgnoreCase("title"))
			item.setTitle(currentValue);
		else if (localName.equalsIgnoreCase("name"))
			item.setName(currentValue);
		else if (localName.equalsIgnoreCase("shorttext"))
			item.setShortText(currentValue);
		else if (localName.equalsIgnoreCase("thumbimage"))
			item.setThumbImage(currentValue.replaceAll(" ", "%20"));
		else if (localName.equalsIgnoreCase("largeimage"))
			item.setLargeImage(currentValue.replaceAll(" ", "%20"));
		else if (localName.equalsIgnoreCase("fulltext"))
			item.setFullText(currentValue);
		else if (localName.equalsIgnoreCase("promotion"))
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
