/*
 * Turns match elements in a SAX stream into MatchPresence objects, returned by getMatchList. Each
 * start empties the shared text buffer, and characters fills it while that element is open. Each
 * closing tag copies the buffer into one field; available, notavailable and unknown are stored as
 * text, not numbers. The closing match adds the object to the list, so a match that never closes
 * is not returned.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.MatchPresence;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MatchPresenceParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<MatchPresence> teamList = new ArrayList<MatchPresence>();
	MatchPresence item = null;

	public ArrayList<MatchPresence> getMatchList() {
		return teamList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		// Only an exact lowercase match opens a new object, and child tags reuse it until the next
		// one.
		if (localName.equals("match")) {
			item = new MatchPresence();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("matchid"))
			item.setMatchid(currentValue);
		else if (localName.equalsIgnoreCase("matchdate"))
			item.setMatchdate(currentValue);
		else if (localName.equalsIgnoreCase("matchdatename"))
			item.setMatchdatename(currentValue);
		else if (localName.equalsIgnoreCase("available"))
			item.setAvailable(currentValue);
		else if (localName.equalsIgnoreCase("notavailable"))
			item.setNotavailable(currentValue);
		else if (localName.equalsIgnoreCase("unknown"))
			item.setUnknown(currentValue);
		else if (localName.equalsIgnoreCase("match"))
			teamList.add(item);
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
