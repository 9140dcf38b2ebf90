/*
 * Parses birthday elements from a SAX stream into BirthDays objects collected in playerList.
 * startElement opens a new object on birthday and empties the text buffer for every element, and
 * characters appends text while an element is open. endElement writes that text to the field named
 * by the closing tag, and adds the object to the list when birthday closes. Closing tags are
 * matched whatever their case, while the opening birthday must be exact lowercase to create an
 * object.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.BirthDays;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BirthdayParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<BirthDays> playerList = new ArrayList<BirthDays>();
	BirthDays item = null;

	public ArrayList<BirthDays> getPlayerList() {
		return playerList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("birthday")) {
			item = new BirthDays();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// Only the first branch matching the closing tag runs. mobile and phone append to lists
		// instead of replacing a value, so two mobile elements leave two numbers in document
		// order.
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
		else if (localName.equalsIgnoreCase("initials"))
			item.setInitials(currentValue);
		else if (localName.equalsIgnoreCase("email1"))
			item.setEmail1(currentValue);
		else if (localName.equalsIgnoreCase("email2"))
			item.setEmail2(currentValue);
		else if (localName.equalsIgnoreCase("mobile"))
			item.getMobile().add(currentValue);
		else if (localName.equalsIgnoreCase("phone"))
			item.getPhone().add(currentValue);
		else if (localName.equalsIgnoreCase("gender"))
			item.setGender(currentValue);
		else if (localName.equalsIgnoreCase("membersince"))
			item.setMembersince(currentValue);
		else if (localName.equalsIgnoreCase("birth"))
			item.setBirth(currentValue);
		else if (localName.equalsIgnoreCase("photo"))
			item.setPhoto(currentValue);

		else if (localName.equalsIgnoreCase("age"))
			item.setAge(currentValue);
		else if (localName.equalsIgnoreCase("gender"))
			item.setGender(currentValue);
		else if (localName.equalsIgnoreCase("date"))
			item.setDate(currentValue);
		
		else if (localName.equalsIgnoreCase("birthday"))
			playerList.add(item);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
