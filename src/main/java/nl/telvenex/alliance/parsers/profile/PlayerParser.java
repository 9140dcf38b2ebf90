/*
 * Parses a team roster from a SAX stream into Player objects, one per player or assistant element.
 * Both starts create a Player and set its assistant flag, so the two kinds share one type and the
 * same child fields. characters gathers text while an element is open, and endElement writes it
 * into the field the closing tag names. Closing either player or assistant adds the Player to
 * playerList in document order, which getPlayerList returns.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.Player;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlayerParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<Player> playerList = new ArrayList<Player>();
	Player item = null;

	public ArrayList<Player> getPlayerList() {
		return playerList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("player")) {
			item = new Player();
			// The flag is set on both branches, so each Player carries the role of the tag that
			// opened it.
			item.setIsAssistant(false);
		} else if (localName.equals("assistant")) {
			item = new Player();
			item.setIsAssistant(true);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// Child fields go to whichever Player was opened last. mobile and phone append, so a
		// player with two phone elements ends up with both numbers.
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
		else if (localName.equalsIgnoreCase("financeresponsible"))
			item.setFinanceresponsible(currentValue);
		else if (localName.equalsIgnoreCase("player")
				|| localName.equalsIgnoreCase("assistant"))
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
