/*
 * Builds a list of Members from SAX events: each opening member element starts a new Member, the
 * closing memberid, fullname and confirmation elements copy their gathered text into it, and the
 * closing member element appends it to the list that getItemList returns.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.Member;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Member per "member" element with his presence for the match.
 */
public class PresenceDetailParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<Member> itemList = new ArrayList<Member>();
	Member item = null;

	public ArrayList<Member> getItemList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		// Cleared at every opening tag, so only the text since the latest tag is stored.
		currentValue = "";
		if (localName.equals("member")) {
			item = new Member();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("memberid"))
			item.setMemberid(currentValue);
		else if (localName.equalsIgnoreCase("fullname"))
			item.setFullname(currentValue);
		else if (localName.equalsIgnoreCase("confirmation"))
			item.setConfirmation(currentValue);
		else if (localName.equalsIgnoreCase("member"))
			itemList.add(item);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			// A parser may deliver one text node in several chunks, so the chunks are joined.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
