/*
 * Collects notation kinds from a SAX parse: a "notation" start tag opens a new Notations, id, text
 * and optionalplayer fill it as they close, and the closing "notation" appends it to the list from
 * getItemList. The text of each element is gathered in currentValue, which is cleared at every
 * start tag.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.Notations;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Notations per "notation" element: the kinds of notation a match can get.
 */
public class NotationsParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<Notations> itemList = new ArrayList<Notations>();
	Notations item = null;

	public ArrayList<Notations> getItemList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("notation")) {
			item = new Notations();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("id"))
			item.setId(currentValue);
		else if (localName.equalsIgnoreCase("text"))
			item.setText(currentValue);
		else if (localName.equalsIgnoreCase("optionalplayer"))
			item.setOptionalplayer(currentValue);
		else if (localName.equalsIgnoreCase("notation"))
			itemList.add(item);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is appended because characters may split one value over several calls, and only
		// text between a start tag and the next end tag counts.
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
