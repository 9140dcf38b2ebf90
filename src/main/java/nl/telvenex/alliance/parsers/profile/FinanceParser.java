/*
 * Collects team members and their balances from a SAX parse: a "member" start tag opens a new
 * Finance, its memberid, name parts, photo and money children fill it as they close, and the
 * closing "member" appends it to the list from getPlayerList. Values are kept as the raw text, so
 * money is not turned into a number.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.Finance;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Finance per "member" element: a team member and his balance.
 */
public class FinanceParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<Finance> itemList = new ArrayList<Finance>();
	/**
	 * Null until the first member tag.
	 */
	Finance item = null;

	public ArrayList<Finance> getPlayerList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("member")) {
			item = new Finance();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// The full name and the separate first, middle and last names are each stored as sent, and
		// none is built from the others.
		if (localName.equalsIgnoreCase("memberid"))
			item.setMemberid(currentValue);
		else if (localName.equalsIgnoreCase("fullname"))
			item.setFullname(currentValue);
		else if (localName.equalsIgnoreCase("firstname"))
			item.setFirstname(currentValue);
		else if (localName.equalsIgnoreCase("middlename"))
			item.setMiddlename(currentValue);
		else if (localName.equalsIgnoreCase("lastname"))
			item.setLastname(currentValue);
		else if (localName.equalsIgnoreCase("photo"))
			item.setPhoto(currentValue);
		else if (localName.equalsIgnoreCase("money"))
			item.setMoney(currentValue);
		else if (localName.equalsIgnoreCase("member"))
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
