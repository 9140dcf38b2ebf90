/*
 * Collects club result days from a SAX parse: a "result" start tag opens a new ClubResult,
 * datename, datevalue and count fill it as they close, and the closing "result" appends it to the
 * list returned by getClubResultList. The text of each element is gathered between its tags in
 * currentValue, and the count stays a string.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.ClubResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one ClubResult per "result" element: a day with results and how many there are.
 */
public class ClubResultParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<ClubResult> itemList = new ArrayList<ClubResult>();
	ClubResult item = null;

	public ArrayList<ClubResult> getClubResultList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("result")) {
			item = new ClubResult();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the flag stops text after this end tag, such as line breaks before the next
		// tag, from being added.
		currentElement = false;
		if (localName.equalsIgnoreCase("datename"))
			item.setDateName(currentValue);
		else if (localName.equalsIgnoreCase("datevalue"))
			item.setDateValue(currentValue);
		else if (localName.equalsIgnoreCase("count"))
			item.setCount(currentValue);
		else if (localName.equalsIgnoreCase("result"))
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
