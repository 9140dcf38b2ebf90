package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.LisaMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one LisaMessage per "message" element of the team wall. Replies without messages, like
 * those of the finance calls that are also read with it, give an empty list.
 */
public class MessageParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<LisaMessage> playerList = new ArrayList<LisaMessage>();
	LisaMessage item = null;

	public ArrayList<LisaMessage> getPlayerList() {
		return playerList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("message")) {
			item = new LisaMessage();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// fields outside a message are ignored
		if (item == null)
			return;
		if (localName.equalsIgnoreCase("memberid"))
			item.setMemberId(currentValue);
		else if (localName.equalsIgnoreCase("name"))
			item.setName(currentValue);
		else if (localName.equalsIgnoreCase("text"))
			item.setText(currentValue);
		else if (localName.equalsIgnoreCase("date"))
			item.setDate(currentValue);
		else if (localName.equalsIgnoreCase("photothumb"))
			item.setPhotothumb(currentValue);
		else if (localName.equalsIgnoreCase("message")) {
			playerList.add(item);
			item = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
