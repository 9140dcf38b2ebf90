/*
 * Collects the categories of the club guide from a SAX parse: each "category" start tag opens a
 * new Clubgid, its id and name children fill it on closing, and the closing "category" appends it
 * to the list from getClubgidList.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Clubgid;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Clubgid per "category" element of the club guide.
 */
public class ClubgidParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<Clubgid> itemList = new ArrayList<Clubgid>();
	/**
	 * The category being filled, replaced at each category start tag.
	 */
	Clubgid item = null;

	public ArrayList<Clubgid> getClubgidList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("category")) {
			item = new Clubgid();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// Only id and name are kept; any other child of a category is read into currentValue and
		// then dropped.
		if (localName.equalsIgnoreCase("id"))
			item.setId(currentValue);
		else if (localName.equalsIgnoreCase("name"))
			item.setName(currentValue);
		else if (localName.equalsIgnoreCase("category"))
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
