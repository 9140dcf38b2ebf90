/*
 * Turns a SAX stream of matches and their tasks into a list of MatchTaken objects, each holding
 * the Taken entries read inside it. startElement opens a new match or task and clears the text
 * buffer, characters gathers text, and endElement stores that text in the open task or match by
 * element name; the open match and task live in fields between callbacks.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.clubs.MatchTaken;
import nl.telvenex.alliance.beens.profile.Taken;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TakenParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	List<MatchTaken> takenList = new ArrayList<MatchTaken>();
	
	public List<MatchTaken> getTakenList() {
		return takenList;
	}
		
	Taken item = null;
	MatchTaken matchItem = null;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";

		// items
		if (localName.equals("task")) {
			item = new Taken();
		}

		if (localName.equals("match")) {
			matchItem = new MatchTaken();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;

		// item
		if (localName.equalsIgnoreCase("memberid")) {
			item.setMemberid(currentValue);
		} else if (localName.equalsIgnoreCase("matchid")) {
			matchItem.setMatchid(currentValue);
		} else if (localName.equalsIgnoreCase("date")) {
			matchItem.setDate(currentValue);
		} else if (localName.equalsIgnoreCase("time")) {
			matchItem.setTime(currentValue);
		} else if (localName.equalsIgnoreCase("firstname")) {
			item.setFirstname(currentValue);
		} else if (localName.equalsIgnoreCase("middlename")) {
			item.setMiddlename(currentValue);
		} else if (localName.equalsIgnoreCase("lastname")) {
			item.setLastname(currentValue);
		} else if (localName.equalsIgnoreCase("initials")) {
			item.setInitials(currentValue);
		} else if (localName.equalsIgnoreCase("taskitem")) {
			item.setTaskitem(currentValue);
		} else if (localName.equalsIgnoreCase("taskitemid")) {
			item.setTaskitemid(currentValue);
		} else if (localName.equalsIgnoreCase("task")) {
			// The task takes the match id read so far, so a match's matchid element has to come
			// before its task elements, and a task needs an open match around it.
			item.setMatchid(matchItem.getMatchid());
			matchItem.getTakenList().add(item);
		} else if (localName.equalsIgnoreCase("match")) {
			// A match is listed only at its end tag, after all its tasks have been added to it, so
			// matches keep document order.
			takenList.add(matchItem);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			// Text may arrive in several chunks, so it is appended; the flag drops at each end
			// tag, so text between an end tag and the next start tag is not added.
			currentValue = currentValue + new String(ch, start, length);
		}
	}
	
}
